/*
 * Holds a wallet statement in public fields only: the error code, a message, the coin balance as a
 * float and a transaction list that starts null.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.WalletStatement;

import java.util.List;

public class CallbackWalletStatement {
    public int errorcode = 0;
    public String message = "";
    public float user_coins = 0.0f;
    public List<WalletStatement> transList;
}
