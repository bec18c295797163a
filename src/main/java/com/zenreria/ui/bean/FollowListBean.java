/*
 * Groups one RecommendBean, one StageBean and one WitnessBean in a single object, each read and
 * written through a plain getter and setter pair; each stays null until its setter is called.
 */
package com.zenreria.ui.bean;

public class FollowListBean {

    private RecommendBean recommend;
    private StageBean stage;
    private WitnessBean witness;

    public RecommendBean getRecommend() {
        return recommend;
    }

    public void setRecommend(RecommendBean recommend) {
        this.recommend = recommend;
    }

    public StageBean getStage() {
        return stage;
    }

    public void setStage(StageBean stage) {
        this.stage = stage;
    }

    public WitnessBean getWitness() {
        return witness;
    }

    public void setWitness(WitnessBean witness) {
        this.witness = witness;
    }

}
