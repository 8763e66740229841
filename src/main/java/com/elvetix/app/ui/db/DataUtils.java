/*
 * Stores and reads one payment token in a content provider's record table, using the row whose
 * name is 'my_pay'. Both readers run the same query. setMyPayToken first calls getMyPayTokenLo and
 * inserts a new row only when no non-empty token is found, so a saved token is never overwritten
 * by this class.
 */
package com.elvetix.app.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.elvetix.app.utils.StringUtils;

public class DataUtils {
    /**
     * 读取已保存的支付token
     */
    public static String getMyPayToken(Context context){
        String token = null;
        Uri uri = Uri.parse("content://com.huanbao.shop.provider/record");
        Cursor cursor = context.getContentResolver().query(uri,null,"name = 'my_pay'",
                null,null);
        if (cursor !=null){
            // If several 'my_pay' rows exist, each one overwrites token, so the last row's value
            // is returned. With no rows or a null cursor, the result stays null.
            while (cursor.moveToNext()) {
                token = cursor.getString(cursor.getColumnIndex("token"));
                Log.d("MainActivity", "book author is " + (token != null ? "***" : null));
            }
            cursor.close();
        }
        return token;
    }
    /**
     * 仅在尚未保存支付token时写入
     */
    public static void setMyPayToken(Context context,  String token){
        boolean myPayTokenLo = getMyPayTokenLo(context);
        if (!myPayTokenLo){
            Uri uri = Uri.parse("content://com.huanbao.shop.provider/record");
            ContentValues values = new ContentValues();
            values.put("name", "my_pay");
            values.put("token", token);
            context.getContentResolver().insert(uri, values);
            Log.d("MainActivity", "book author is " + "哈哈哈");
        }
            
    }
    /**
     * 判断是否已保存非空的支付token
     */
    public static boolean getMyPayTokenLo(Context context) {
        boolean svln = false;
        Uri uri = Uri.parse("content://com.huanbao.shop.provider/record");
        Cursor cursor = context.getContentResolver().query(uri,null,"name = 'my_pay'",
                null,null);
        if (cursor !=null){
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                Log.d("MainActivity", "book name is " + name);
                Log.d("MainActivity", "book author is " + (token != null ? "***" : null));
                // A row counts only when StringUtils.isEmpty reports its token as not empty.
                // Otherwise svln stays false, and setMyPayToken will insert another 'my_pay' row.
                if (!StringUtils.isEmpty(token)){
                    svln = true;
                }
            }
            cursor.close();
        }
        return svln ;
    }
    
}
