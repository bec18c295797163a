/*
 * Handles one image of the activity's image list. A string starting with "http" is downloaded
 * through activity.downloadFile for that position. Any other string opens the multi-component
 * editor on finalPath, not on img. When the editor returns a result, the entry at position is
 * replaced with the edited file's absolute path and the adapter is refreshed.
 */
package com.zenreria.ui.activity;

import com.zenreria.ui.utils.TuTuUtils;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

class ContinueRecordActivity$MyAdapter$1HandlerImg {
    final ContinueRecordActivity.MyAdapter adapter;
    final int position;
    final String finalPath;

    ContinueRecordActivity$MyAdapter$1HandlerImg(ContinueRecordActivity.MyAdapter adapter, int position, String finalPath){
        this.adapter = adapter;
        this.position = position;
        this.finalPath = finalPath;
    }

    void handerlImg(String img){
        if (img.startsWith("http")){
            adapter.activity.downloadFile(img,position);
        }else {
            TuTuUtils.editMultipleCommponent(adapter.activity, finalPath, (TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) -> {
                // A null result leaves the list entry and the adapter unchanged.
                if(tuSdkResult!=null){
                    adapter.activity.imgsPaths.set(position,tuSdkResult.imageFile.getAbsolutePath());
                    adapter.activity.mAdapter.notifyDataChanged();
                }
            });
        }
    }
}
