/*
 * Static helpers that build and immediately show an AlertDialog from the given Context: a
 * fixed-title notice with one confirm button, a list picker with a cancel button, and a two-button
 * confirmation. Caller listeners are attached only to list items or the action button; the other
 * buttons just dismiss.
 */
package com.ez08.compass.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

//弹出框帮助类

public class DialogUtils {
    /**
     * 单个按钮的提示弹出提示框
     */
    public static void showSimpleDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        // Not cancelable, so back or an outside tap cannot close it; the confirm button is the
        // only way out.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Each item tap forwards the item's index as which to listener, and AlertDialog closes itself
     * after an item tap; the cancel button only dismisses and never calls listener.
     */
    public static void showSelectDialog(Context context, String[] arrays,
                                        final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(arrays, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 两个按钮的提示弹出提示框
     */
    public static void showTwoButtonDialog(Context context, String title, String pos, String msg,
                                           final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        // The positive slot holds the fixed cancel label and only dismisses; the caller's action
        // sits on the negative slot labelled pos, so listener receives
        // DialogInterface.BUTTON_NEGATIVE as which.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(pos, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener runs before dismissal, while the dialog is still showing.
                listener.onClick(dialog, which);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
