/*
 * Public fields hold a status, a message and a list of Plans that starts empty rather than null.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.Plans;

import java.util.ArrayList;
import java.util.List;

public class CallBackSubsciptionPlan {
    public int errorcode;
    public String message;
    public List<Plans> planList=new ArrayList<>();


}
