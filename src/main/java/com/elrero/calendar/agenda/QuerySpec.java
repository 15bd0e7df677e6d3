/*
 * Holds the parameters for one agenda query: a start, an end, an optional search text and a query
 * type. The type is fixed by the constructor, while start and end stay 0 and the search text stays
 * null until their setters are called.
 */
package com.elrero.calendar.agenda;

public class QuerySpec {

    /**
     * Plain int constants for the constructor's queryType; the class does not check that a passed
     * value is one of them.
     */
    public interface QueryType{
        int OLDER = 0;
        int NEWER = 1;
        int CLEAN = 2;
    }

    private int start;
    private int end;
    private String searchQuery;
    private int queryType;

    public QuerySpec(int queryType) {
        this.queryType = queryType;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public int getQueryType() {
        return queryType;
    }
}
