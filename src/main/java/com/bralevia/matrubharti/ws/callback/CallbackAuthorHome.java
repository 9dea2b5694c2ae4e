/*
 * Holds an author dashboard reply: book counts by state, total downloads, a writing permission
 * flag with its limit message, testimonials, competition data and quick tips, each with a getter
 * and setter. Success here is a boolean, not an errorcode.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.bites.objects.User;

import java.util.ArrayList;

public class CallbackAuthorHome {

    private boolean success;
    private String message = "";
    /**
     * Counts and downloads are longs that default to 0, so a missing key reads as zero.
     */
    private long totalBooks;
    private long publishedBooks;
    private long scheduledBooks;
    private long draftBooks;
    private long totalDownloads;
    private long inReviewBooks;
    /**
     * writeLimitMsg, testimonial and competitionData start null, unlike message and quickTips,
     * which start empty, so callers must check them before use.
     */
    private String writeLimitMsg;
    private boolean allowWriting;
    private ArrayList<User> testimonial;
    /**
     * Kept as a String; nothing in this class parses it.
     */
    private String competitionData;
    private String quickTips="";

    public String getCompetitionData() {
        return competitionData;
    }

    public long getDraftBooks() {
        return draftBooks;
    }

    public long getInReviewBooks() {
        return inReviewBooks;
    }

    public String getMessage() {
        return message;
    }

    public long getPublishedBooks() {
        return publishedBooks;
    }

    public String getQuickTips() {
        return quickTips;
    }

    public long getScheduledBooks() {
        return scheduledBooks;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show through this object.
     */
    public ArrayList<User> getTestimonial() {
        return testimonial;
    }

    public long getTotalBooks() {
        return totalBooks;
    }

    public long getTotalDownloads() {
        return totalDownloads;
    }

    public String getWriteLimitMsg() {
        return writeLimitMsg;
    }

    /**
     * allowWriting defaults to false, so writing stays disallowed unless the reply or
     * setAllowWriting turns it on.
     */
    public boolean isAllowWriting() {
        return allowWriting;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAllowWriting(boolean allowWriting) {
        this.allowWriting = allowWriting;
    }

    public void setCompetitionData(String competitionData) {
        this.competitionData = competitionData;
    }

    public void setDraftBooks(long draftBooks) {
        this.draftBooks = draftBooks;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPublishedBooks(long publishedBooks) {
        this.publishedBooks = publishedBooks;
    }

    public void setQuickTips(String quickTips) {
        this.quickTips = quickTips;
    }

    public void setScheduledBooks(long scheduledBooks) {
        this.scheduledBooks = scheduledBooks;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTestimonial(ArrayList<User> testimonial) {
        this.testimonial = testimonial;
    }

    public void setTotalBooks(long totalBooks) {
        this.totalBooks = totalBooks;
    }

    public void setTotalDownloads(long totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    public void setWriteLimitMsg(String writeLimitMsg) {
        this.writeLimitMsg = writeLimitMsg;
    }
}
