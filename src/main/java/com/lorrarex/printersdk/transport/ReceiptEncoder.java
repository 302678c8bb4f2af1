/*
 * Turns marked-up receipt text into printer command bytes. encode splits the text into lines on
 * <BR> and wraps each line in an init command and a one-line feed. encodeTagged walks each line,
 * writing plain text as GBK bytes and turning each recognised tag into commands. Paired tags
 * encode their inner text recursively, so tags can nest. When a closing tag is not at the end of
 * the line, an init command resets the formatting before the rest is encoded.
 */
package com.lorrarex.printersdk.transport;

import android.text.TextUtils;

import com.lorrarex.printersdk.util.ByteUtils;
import com.lorrarex.printersdk.util.PrinterCommands;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReceiptEncoder {

    /**
     * Finds the earliest opening tag, while closing tags are searched for separately; <LOGO> and
     * <QR> match here but have no branch below, so they reach the final else.
     */
    private static Pattern TAG_PATTERN = Pattern.compile("<CUT>|<LOGO>|<PLUGIN>|<CB>|<B>|<C>|<L>|<W>|<QR>|<RIGHT>|<BOLD>|<VOICE>");

    /**
     * When a line opens with an unpaired or unhandled tag the result is null, so nothing after
     * that tag on the line is encoded either.
     */
    private static byte[] encodeTagged(String content) {
        Matcher m = TAG_PATTERN.matcher(content);
        byte[] result = null;
        if (m.find()) {
            int start = m.start();
            if (start == 0) {
                // <CB> is centred text at size 3. Its end check means the close is the last thing
                // on the line: for "<CB>Hi</CB>", stripping the tag leaves "Hi</CB>" of length 7
                // with the close at 2, and 2 + 4 == 7 - 1, so no reset is added.
                if (content.startsWith("<CB>") && content.contains("</CB>")) {
                    byte[] prev = null;
                    prev = ByteUtils.concat(prev, PrinterCommands.alignCenter());
                    prev = ByteUtils.concat(prev, PrinterCommands.setCharSize(3));
                    content = content.substring(4);
                    m = Pattern.compile("</CB>").matcher(content);
                    if (!m.find())
                        return prev;
                    start = m.start();
                    prev = ByteUtils.concat(prev, encodeTagged(content.substring(0, start)));
                    if((start + 4) == (content.length() - 1)) {
                        return prev;
                    }
                    // Otherwise an init resets alignment and size, and the text after the
                    // five-character close is encoded by the recursive call at the end.
                    result = ByteUtils.concat(prev, PrinterCommands.initPrinter());
                    content = content.substring(start + 5);
                } else if (content.startsWith("<B>") && content.contains("</B>")) {
                    byte[] prev = null;
                    prev = ByteUtils.concat(prev, PrinterCommands.setCharSize(3));
                    content = content.substring(3);
                    m = Pattern.compile("</B>").matcher(content);
                    if (!m.find())
                        return prev;
                    start = m.start();
                    prev = ByteUtils.concat(prev, encodeTagged(content.substring(0, start)));
                    if ((start + 3) == (content.length() - 1)) {
                        return prev;
                    }
                    result = ByteUtils.concat(prev, PrinterCommands.initPrinter());
                    content = content.substring(start + 4);
                } else if (content.startsWith("<C>") && content.contains("</C>")) {
                    byte[] prev = null;
                    prev = ByteUtils.concat(prev, PrinterCommands.alignCenter());
                    content = content.substring(3);
                    m = Pattern.compile("</C>").matcher(content);
                    if (!m.find())
                        return prev;
                    start = m.start();
                    prev = ByteUtils.concat(prev, encodeTagged(content.substring(0, start)));
                    if (start + 3 == content.length() - 1) {
                        return prev;
                    }
                    result = ByteUtils.concat(prev, PrinterCommands.initPrinter());
                    content = content.substring(start + 4);
                } else if (content.startsWith("<L>") && content.contains("</L>")) {
                    byte[] prev = null;
                    prev = ByteUtils.concat(prev, PrinterCommands.setCharSize(1));
                    content = content.substring(3);
                    m = Pattern.compile("</L>").matcher(content);
                    if (!m.find())
                        return prev;
                    start = m.start();
                    prev = ByteUtils.concat(prev, encodeTagged(content.substring(0, start)));
                    if ((start + 3) == (content.length() - 1)) {
                        return prev;
                    }
                    result = ByteUtils.concat(prev, PrinterCommands.initPrinter());
                    content = content.substring(start + 4);
                } else if (content.startsWith("<W>") && content.contains("</W>")) {
                    byte[] prev = null;
                    prev = ByteUtils.concat(prev, PrinterCommands.setCharSize(2));
                    content = content.substring(3);
                    m = Pattern.compile("</W>").matcher(content);
                    if (!m.find())
                        return prev;
                    start = m.start();
                    prev = ByteUtils.concat(prev, encodeTagged(content.substring(0, start)));
                    if((start + 3) == (content.length() - 1)) {
                        return prev;
                    }
                    result = ByteUtils.concat(prev, PrinterCommands.initPrinter());
                    content = content.substring(start + 4);
                }else if(content.startsWith("<RIGHT>") && content.contains("</RIGHT>")) {
                    byte[] prev = null;
                    prev = ByteUtils.concat(prev, PrinterCommands.alignRight());
                    content = content.substring(7);
                    m = Pattern.compile("</RIGHT>").matcher(content);
                    if (!m.find())
                        return prev;
                    start = m.start();
                    prev = ByteUtils.concat(prev, encodeTagged(content.substring(0, start)));
                    // <RIGHT> adds a line feed after its text even when the close ends the line;
                    // its eight-character close gives offset 7 in the end check.
                    prev = ByteUtils.concat(prev, PrinterCommands.feedLines(1));
                    if((start + 7) == (content.length() - 1)) {
                        return prev;
                    }
                    result = ByteUtils.concat(prev, PrinterCommands.initPrinter());
                    content = content.substring(start + 8);
                } else if (content.startsWith("<BOLD>") && content.contains("</BOLD>")) {
                    byte[] prev = null;
                    prev = ByteUtils.concat(prev, PrinterCommands.setBigCharSize());
                    content = content.substring(6);
                    m = Pattern.compile("</BOLD>").matcher(content);
                    if (!m.find())
                        return prev;
                    start = m.start();
                    prev = ByteUtils.concat(prev, encodeTagged(content.substring(0, start)));
                    if ((start + 6) == (content.length() - 1)) {
                        return prev;
                    }
                    result = ByteUtils.concat(prev, PrinterCommands.initPrinter());
                    content = content.substring(start + 7);
                } else if (content.startsWith("<CUT>")) {
                    // <CUT> feeds a line, cuts and feeds again; any following text comes after an
                    // init, so it prints with reset formatting.
                    result = ByteUtils.concat(null, PrinterCommands.feedLines(1));
                    result = ByteUtils.concat(result, PrinterCommands.cutPaper());
                    result = ByteUtils.concat(result, PrinterCommands.feedLines(1));
                    content = content.substring(5);
                    if (!TextUtils.isEmpty(content)) {
                        result = ByteUtils.concat(result, PrinterCommands.initPrinter());
                        result = ByteUtils.concat(result, encodeTagged(content));
                    }
                    return result;
                } else if (content.startsWith("<PLUGIN>")) {
                    // <PLUGIN> and <VOICE> send one command and go on with the remaining text
                    // without an init, so the formatting already set stays in effect.
                    result = ByteUtils.concat(null,PrinterCommands.openCashDrawer());
                    content = content.substring(8);
                    if (!TextUtils.isEmpty(content)) {
                        result = ByteUtils.concat(result, encodeTagged(content));
                    }
                    return result;
                } else if(content.startsWith("<VOICE>")) {
                    result = ByteUtils.concat(null,PrinterCommands.beep());
                    content = content.substring(7);
                    if (!TextUtils.isEmpty(content)) {
                        result = ByteUtils.concat(result, encodeTagged(content));
                    }
                    return result;
                } else {
                    // unsupported or unclosed tag at the start: nothing is encoded
                    return result;
                }
                // Encodes what follows a closed pair; an empty rest goes through the no-tag branch
                // and adds no bytes.
                return ByteUtils.concat(result, encodeTagged(content));
            }
            // Example: "Total <B>5</B>" finds <B> at 6, encodes "Total " as GBK and recurses on
            // "<B>5</B>", so the tag branches always see their tag at index 0.
            result = ByteUtils.concat(result, content.substring(0, start).getBytes(Charset.forName("GBK")));
            result = ByteUtils.concat(result, encodeTagged(content.substring(start)));
        } else {
            // With no tag left, the whole text goes out as GBK bytes.
            result = ByteUtils.concat(result, content.getBytes(Charset.forName("GBK")));
        }
        return result;
    }

    /**
     * String.split drops trailing empty pieces, so "A<BR>" gives one line, while "A<BR><BR>B"
     * keeps the empty middle line and prints it as an init plus a blank feed.
     */
    public byte[] encode(String content) {
        byte[] result = null;
        String[] lines = content.split("<BR>");
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            result = ByteUtils.concat(result, PrinterCommands.initPrinter());
            result = ByteUtils.concat(result, encodeTagged(line));
            result = ByteUtils.concat(result, PrinterCommands.feedLines(1));
        }
        return result;
    }
}
