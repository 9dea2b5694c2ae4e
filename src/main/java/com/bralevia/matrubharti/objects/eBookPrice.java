/*
 * Price options for one book in rupees, dollars and coins, plus wallet and itune codes; numbers
 * start at 0 and codes at "".
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

public class eBookPrice implements Serializable
{
    private static final long serialVersionUID = 5656408501416574210L;

    public long sale_plan_id = 0;
    public float price_rs = 0;
    public float price_discounted = 0;
    public float price_dollar = 0;
    public String wallet_code = "";
    public String itune_code = "";
    public float price_coins = 0;

}
