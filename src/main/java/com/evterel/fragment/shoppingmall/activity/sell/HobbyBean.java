/*
 * Holds one tag's text and a background-change flag; setHobby stores into scope, which getScope
 * returns.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

//专长，标签实体类
public class HobbyBean
{
    private String scope;
    private boolean isChangeBg;

    public String getScope()
    {
        return scope;
    }

    public void setHobby(String scope)
    {
        this.scope = scope;
    }

    public boolean isChangeBg()
    {
        return isChangeBg;
    }

    public void setChangeBg(boolean isChangeBg)
    {
        this.isChangeBg = isChangeBg;
    }
}
