/*
 * Handles clicks in a chooser dialog. Item index 0 opens a file chooser and index 1 opens the
 * camera, both through FileOperationsHelper. Any other index does nothing.
 */
package com.galdarix.staff.client.chat.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.galdarix.staff.client.util.FileOperationsHelper;

public class ChooserItemOnClick implements DialogInterface.OnClickListener {
    private FileOperationsHelper operationsHelper;
    /**
     * These index values must match the order of the dialog's items.
     */
    private final int SELECT_CHOOSE_FILE = 0;
    private final int SELECT_SLAP_PHOTO = 1;
    private Activity context;
    
    
    public ChooserItemOnClick(Activity mContext) {
        context = mContext;
        operationsHelper = new FileOperationsHelper(mContext);
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Log.e("YY","选择了那个"+String.valueOf(i));
        switch (i){
            case SELECT_CHOOSE_FILE:
                operationsHelper.showFileChooser(context);
                break;
            case SELECT_SLAP_PHOTO:
                operationsHelper.showCamera();
                break;
        }
    }
    
}
