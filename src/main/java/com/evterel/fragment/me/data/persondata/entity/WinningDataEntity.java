/*
 * Holds one prize record as an id, a content text and a year text, with plain getters and setters;
 * WinningDataAdapter reads the year and content for each row, and being Serializable it can be put
 * in a Bundle or Intent.
 */
package com.evterel.fragment.me.data.persondata.entity;

import java.io.Serializable;

public class WinningDataEntity implements Serializable {
    private int prizeId;
    private String winningContent;
    private String winningYear;

    public int getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(int prizeId) {
        this.prizeId = prizeId;
    }

    public String getWinningContent() {
        return winningContent;
    }

    public void setWinningContent(String winningContent) {
        this.winningContent = winningContent;
    }

    public String getWinningYear() {
        return winningYear;
    }

    public void setWinningYear(String winningYear) {
        this.winningYear = winningYear;
    }

    @Override
    public String toString() {
        // The text form covers year and content only; prizeId is left out.
        return "WinningDataEntity{winningYear='" + winningYear + "', winningContent='" + winningContent + "'}";
    }
}
