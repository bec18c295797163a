/*
 * Holds whether a search is active plus a keyword field, and starts a search by broadcasting over
 * EventBus. search posts a SearchMsg telling subscribers to clear their data, then an
 * EventBusMessage carrying the value and tab index, and only then sets the status flag;
 * clearSearchStatus resets the flag and keyword.
 */
package com.zenreria.ui.engine;

import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.eventbusmsg.SearchMsg;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索状态管理
 */

public class SearchExchangeManager {

    private static SearchExchangeManager instance=null;

    public static SearchExchangeManager getInstance(){
        synchronized (SearchExchangeManager.class){
            if(instance==null)
                instance=new SearchExchangeManager();
        }
        return instance;
    }

    private boolean searchStatus;
    /**
     * Only ever set through setSearchKeyWords, which clearSearchStatus calls with null.
     */
    private String keyworlds;//搜索关键字
    private SearchExchangeManager(){

    }

    /**
     * @return true已经搜索,否则false
     */
    public boolean getSearchStatus(){
        return searchStatus;
    }

    public String getKeyworlds(){
        return keyworlds;
    }

    public void setSearchStatus(boolean status){
        this.searchStatus=status;
    }

    public void clearSearchStatus(){
        setSearchStatus(false);
        setSearchKeyWords(null);
    }

    private void setSearchKeyWords(String keyworlds){
        this.keyworlds=keyworlds;
    }

    public void search(String value,int searchTagIndex){
        // Posted before the search message so subscribers drop old results before new ones arrive.
        EventBus.getDefault().post( new SearchMsg("clearData",-1));
        EventBus.getDefault().post(new EventBusMessage("SearchMessage",0, value, searchTagIndex, 0));
        setSearchStatus(true);
    }
}
