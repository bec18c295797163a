/*
 * Wraps one StageBean in a single field, adding one level of nesting to each stage search result.
 */
package com.zenreria.ui.bean;

public class SearchStageBean {
    private StageBean searchStageResult;

    public StageBean getSearchStageResult() {
        return searchStageResult;
    }

    public void setSearchStageResult(StageBean searchStageResult) {
        this.searchStageResult = searchStageResult;
    }
}
