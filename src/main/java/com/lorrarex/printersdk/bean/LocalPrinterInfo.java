/*
 * Holds local printer settings: a print width, a print number, and a list of entries that each
 * pair a printBillsType code with a boolean printerStatus. It is a plain mutable holder with no
 * validation, and toString renders every field for logging.
 */
package com.lorrarex.printersdk.bean;

import java.util.ArrayList;
import java.util.List;

public class LocalPrinterInfo {

    /**
     * Starts as an empty list, so the getter returns null only after null is passed to the setter.
     * The setter keeps the caller's list, so later changes to that list show here.
     */
    private List<LocalPrinterConfigDTOListBean> localPrinterConfigDTOList = new ArrayList<>();

    private int printWidth;
    private int printNumber;


    public List<LocalPrinterConfigDTOListBean> getLocalPrinterConfigDTOList() {
        return localPrinterConfigDTOList;
    }

    public int getPrintNumber() {
        return printNumber;
    }

    public int getPrintWidth() {
        return printWidth;
    }

    public void setLocalPrinterConfigDTOList(List<LocalPrinterConfigDTOListBean> localPrinterConfigDTOList) {
        this.localPrinterConfigDTOList = localPrinterConfigDTOList;
    }

    public void setPrintNumber(int printNumber) {
        this.printNumber = printNumber;
    }

    public void setPrintWidth(int printWidth) {
        this.printWidth = printWidth;
    }

    @Override
    public String toString() {
        // printWidth is wrapped in single quotes although it is an int, so a width of 384 prints
        // as printWidth='384'.
        return "LocalPrinterInfo{" +
                "printWidth='" + printWidth + '\'' +
                ", printNumber=" + printNumber +
                ", localPrinterConfigDTOList=" + localPrinterConfigDTOList +
                '}';
    }

    /**
     * Static, so entries are built on their own without an enclosing LocalPrinterInfo instance.
     */
    public static class LocalPrinterConfigDTOListBean {
        private int printBillsType;
        private boolean printerStatus;

        public LocalPrinterConfigDTOListBean(int printBillsType, boolean printerStatus) {
            this.printBillsType = printBillsType;
            this.printerStatus = printerStatus;
        }

        public int getPrintBillsType() {
            return printBillsType;
        }

        public boolean isPrinterStatus() {
            return printerStatus;
        }

        public void setPrintBillsType(int printBillsType) {
            this.printBillsType = printBillsType;
        }

        public void setPrinterStatus(boolean printerStatus) {
            this.printerStatus = printerStatus;
        }
    }

}
