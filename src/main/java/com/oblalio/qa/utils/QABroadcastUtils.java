/*
 * Sends a broadcast with action SLOVEDQUESTIONBROADCAST from any Context, carrying the caller's
 * key as the "uuid" extra.
 */
package com.oblalio.qa.utils;

import android.content.Context;
import android.content.Intent;

public class QABroadcastUtils {
    public static final String SLOVEDQUESTIONBROADCAST="slovedquestionbroadcast";

    public static void solvedQuestionBroadCast(Context con,String key){
        Intent broadCast=new Intent(SLOVEDQUESTIONBROADCAST);
        broadCast.putExtra("uuid",key);
        con.sendBroadcast(broadCast);
    }
}
