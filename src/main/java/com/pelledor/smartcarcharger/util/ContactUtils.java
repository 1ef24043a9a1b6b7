/*
 * Looks up phone contacts through the app-wide ContentResolver from MyApplication, querying the
 * Phone data table by exact equality on display name or number. Each lookup reads only the first
 * matching row, closes its cursor on every path and returns null when nothing matches. Only
 * getContactName adds a fallback, which scans every phone row and compares normalized numbers.
 */
package com.pelledor.smartcarcharger.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.pelledor.smartcarcharger.MyApplication;

/**
 * Description:联系人工具类
 */

public class ContactUtils {

    /**
     * Returns the NUMBER of the first phone row whose DISPLAY_NAME equals name exactly;
     * String.valueOf turns a null name into the text "null".
     */
    public static String getPhoneNumber(String name){
        String number = null;
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?", new String[]{String.valueOf(name)}, null);
        if(cursor != null && cursor.moveToFirst()){
            number = cursor.getString(0);
            cursor.close();
        } else {
            LogUtils.logWithTag("未查找到联系人[%s]，cursor为null或isEmpty！",name);
            if(cursor != null){
                cursor.close();
            }
            number = null;
        }
        return number;
    }

    /**
     * Tries an exact NUMBER match first and falls back to findContactNameByNumber when that finds
     * nothing. The miss is logged even if the fallback finds a name.
     */
    public static String getContactName(String number){
        String name = null;
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{String.valueOf(number)}, null);
        if(cursor != null && cursor.moveToFirst()){
            name = cursor.getString(0);
            cursor.close();
        } else {
            name = findContactNameByNumber(number);
            LogUtils.logWithTag("未查找到联系人[%s]，cursor为null或isEmpty！",number);
            if(cursor != null){
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Scans every phone row and strips spaces, hyphens and a leading "+86" from each stored
     * number. It then compares the result with number as given, which is not normalized: a stored
     * "+86 123-4567" matches only "1234567".
     */
    private static String findContactNameByNumber(String number){
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        String name = null;
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        // Stops at the first match, so with duplicate numbers the earliest row's name wins.
        for (int i = 0; cursor != null && i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("-", "");;
            if(phoneNumber.startsWith("+86")) phoneNumber = phoneNumber.substring(3,phoneNumber.length());
            if(number.equals(phoneNumber)){
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                break;
            }
        }
        if (cursor != null) cursor.close();
        return name;
    }

    /**
     * isName picks whether param is matched against DISPLAY_NAME or NUMBER; returns the first
     * row's CONTACT_ID as a string, or null.
     */
    public static String getContactId(String param, boolean isName){
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                (isName? ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME : ContactsContract.CommonDataKinds.Phone.NUMBER) + " = ?", new String[]{String.valueOf(param)}, null);
        if(cursor != null && cursor.moveToFirst()){
            String contactId = cursor.getString(0);
            cursor.close();
            return contactId;
        } else {
            LogUtils.logWithTag("未查找到联系人[%s]，cursor为null或isEmpty！",param);
            if(cursor != null){
                cursor.close();
            }
            return null;
        }
    }

}
