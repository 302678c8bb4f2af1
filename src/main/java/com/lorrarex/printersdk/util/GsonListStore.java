/*
 * Stores a typed list under one preferences key as a JSON array through Gson and reads it back by
 * deserializing it into an array type. A key that was never written reads back as an empty list.
 */
package com.lorrarex.printersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores whole lists as JSON strings in the "lorrarex_share_doc" preferences file.
 */
public class GsonListStore
{
    private SharedPreferences prefs;
    
    private SharedPreferences.Editor editor;

    public GsonListStore(Context context)
    {
        prefs = context.getSharedPreferences("lorrarex_share_doc", Context.MODE_MULTI_PROCESS);
        // One editor is created here and reused by every putList call.
        editor = this.prefs.edit();
    }

    /**
     * clazz must be the array class of the element type, for example Merchant[].class.
     */
    public <T> List<T> getList(String objName, Class<T[]> clazz)
    {
        ArrayList<T> objectList = new ArrayList<T>();
        String data = this.prefs.getString(objName, null);
        if (data == null) {
            return objectList;
        }
        Gson gson = new Gson();
        T[] objectArray = gson.fromJson(data, clazz);
        // Copied into a new ArrayList because Arrays.asList has a fixed size, so callers can add
        // to the result.
        objectList = new ArrayList<T>(Arrays.asList(objectArray));
        return objectList;
    }

    public <T> void putList(String objName, List<T> objectList)
    {
        // A null or empty list writes nothing, so a list stored earlier stays and cannot be
        // cleared by this method.
        if ((objectList == null) || (objectList.size() <= 0)) {
            return;
        }
        Gson gson = new Gson();
        String data = gson.toJson(objectList);
        this.editor.putString(objName, data);
        this.editor.commit();
    }

}
