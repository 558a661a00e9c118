/*
 * Stores a list of strings in one text column as JSON and reads it back; a null or empty list is
 * stored as an empty string.
 */
package com.velmetia.kyfapiao.Bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 转换器：对list转为string 或者 string 转为list
 */
public class String_Converter implements PropertyConverter<List<String>,String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if(databaseValue == null){
            return new ArrayList<>();
        }
        TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
        };
        List<String> list = new Gson().fromJson(databaseValue,typeToken.getType());

        // Gson returns null for an empty string, so an empty list that was stored as "" comes back
        // as an empty list, not null.
        return list == null ? new ArrayList<String>() : list;
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return entityProperty == null || entityProperty.size() ==0 ? "" : new Gson().toJson(entityProperty);
    }
}
