/*
 * One wallet transaction line: credit, debit and resulting balance as float coins, and the date as
 * text.
 */
package com.bralevia.matrubharti.objects;

public class WalletStatement
{
    public String trans_id = "0";
    public long user_id = 0;
    public String msg = "";
    public String type = "";
    public float coins_credit = 0;
    public float coins_debit = 0;
    public float balance = 0;
    public String trans_created_date = "";
}
