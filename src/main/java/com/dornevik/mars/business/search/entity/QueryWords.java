package com.dornevik.mars.business.search.entity;

import android.support.annotation.Keep;

import com.dornevik.mars.medium.util.StringUtil;

/**
 * model for query words
 */
@Keep
public class QueryWords implements Comparable<QueryWords>{

    public String query;
    public long createdTime;

    public QueryWords(String query) {
        this.query = query;
        this.createdTime = System.currentTimeMillis();
    }

    /**
     * Equal query text compares as 0. Otherwise the newer createdTime sorts first, and equal times
     * with different text are ordered by text, never 0.
     */
    @Override
    public int compareTo(QueryWords other) {
        if(StringUtil.isEqual(query,other.query)){
            return 0;
        }else{

            if(createdTime == other.createdTime){
                if(query == null){
                    return 1;
                }
                if(other.query == null){
                    return -1;
                }
                return query.compareTo(other.query);
            }
            return createdTime < other.createdTime?1:-1;
        }

    }
}
