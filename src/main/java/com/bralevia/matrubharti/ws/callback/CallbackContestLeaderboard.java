/*
 * Extends Response with a leaderboard reply: a date kept as a String, a leaderboard flag, the
 * current ContestModel, earlier contests and a list of User.
 */
package com.bralevia.matrubharti.ws.callback;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.objects.ContestModel;
import com.bralevia.matrubharti.vishesh.model.Response;

import java.util.ArrayList;

public class CallbackContestLeaderboard extends Response {

    private String date;
    /**
     * With no annotation the reply key is the field name isLeaderboard, while the accessors are
     * isLeaderboard and setLeaderboard.
     */
    private boolean isLeaderboard;
    /**
     * These annotations map the keys contestData, lastContest and data onto fields with other
     * names. Renaming a field keeps its key, but changing an annotation value breaks the mapping.
     */
    @SerializedName(value = "contestData")
    private ContestModel contestModel;
    @SerializedName(value = "lastContest")
    private ArrayList<ContestModel> lastContests;
    @SerializedName(value = "data")
    private ArrayList<User> users;

    public CallbackContestLeaderboard() {
    }

    public ContestModel getContestModel() {
        return contestModel;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<ContestModel> getLastContests() {
        return lastContests;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public boolean isLeaderboard() {
        return isLeaderboard;
    }

    public void setContestModel(ContestModel contestModel) {
        this.contestModel = contestModel;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLastContests(ArrayList<ContestModel> lastContests) {
        this.lastContests = lastContests;
    }

    public void setLeaderboard(boolean leaderboard) {
        isLeaderboard = leaderboard;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }
}
