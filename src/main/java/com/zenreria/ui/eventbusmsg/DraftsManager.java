/*
 * Keeps drafts per plan id in DraftsDao and can autosave an EditText. setAutoSave records the plan
 * id and field, then starts a background thread. While autosave is on and the field is set, that
 * thread saves the field's text every 5000 ms. stopAutoSave clears both, so the loop ends at its
 * next check, up to one interval later. finish stops autosaving and deletes the current plan's
 * draft.
 */
package com.zenreria.ui.eventbusmsg;

import android.os.SystemClock;
import android.widget.EditText;

import com.zenreria.ui.dao.DraftsDao;

public class DraftsManager {

    private static int AUTO_TIME = 5000;

    private static DraftsManager instance;

    private boolean isAutoSave;

    private EditText mEditText;

    private String mPlanId;

    public static DraftsManager getInstance() {
        synchronized (DraftsManager.class) {
            if (instance == null) {
                instance = new DraftsManager();
            }
        }

        return instance;
    }

    private DraftsManager() {
    }

    public String getDraft(String planId) {
        return DraftsDao.getInstance().get(planId);
    }

    public void setAutoSave(String planId, EditText editText) {

        this.mPlanId = planId;
        this.mEditText = editText;
        isAutoSave = true;
        // Each call starts another thread, and all running loops read the same shared fields.
        new Thread(new MyTask()).start();
    }

    public void stopAutoSave() {
        mEditText = null;
        isAutoSave = false;
    }

    public void finish() {
        stopAutoSave();
        deleteDraft(mPlanId);
    }

    public void deleteDraft(String planId) {
        DraftsDao.getInstance().delete(planId);
    }

    public void save(String planID, String content) {
        DraftsDao.getInstance().save(planID, content);
    }


    private class MyTask implements Runnable {

        @Override
        public void run() {
            while (isAutoSave && mEditText != null) {
                try {
                    String content = mEditText.getText().toString();
                    DraftsDao.getInstance().save(mPlanId, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SystemClock.sleep(AUTO_TIME);
            }

        }
    }
}
