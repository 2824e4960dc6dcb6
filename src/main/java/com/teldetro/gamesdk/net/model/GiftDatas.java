/*
 * Plain read-only description of one gift, used as the element type of GiftFragmentJBean's list;
 * num and e_date are strings, not numbers or dates.
 */
package com.teldetro.gamesdk.net.model;

/**
 * A gift: had 1 when the user claimed it, num the count left ("0" when none), e_date its last day,
 * hd its id for "get_gamecode".
 */
public class GiftDatas {
    private String hd;
    private String name;
    private String content;
    private String usage;
    private String img;
    /**
     * A string, so compare it with "0" rather than parse it; a null num is not the same as "0".
     */
    private String num;
    private String e_date;
    private int had;

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getUsage() {
        return usage;
    }

    public String getImg() {
        return img;
    }

    public String getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public int getHad() {
        return had;
    }
}
