/*
 * Holds one event as plain strings set one by one, with no parsing or validation. Being
 * Serializable lets an Event be put into an Intent or Bundle as a serializable extra. Date, time,
 * scores and minute stay in the text form they were set with.
 */
package app.vod;

import java.io.Serializable;

/**
 * A sports event of the schedule: the teams and their logos, when, where to watch it and its score.
 */
public class Event implements Serializable {
    private String localTeam;
    private String localLogo;
    private String awayTeam;
    private String awayLogo;
    /**
     * date and time are separate strings, so any ordering or formatting of events is left to the
     * code that reads them.
     */
    private String date;
    private String time;
    private String id;
    private String phase;
    private String channelId;
    private String urlRef;
    private String background;
    /**
     * Scores are strings, not numbers; a score that was never set stays null.
     */
    private String homeScore;
    private String awayScore;
    private String status;
    private String minute;
    private String countryBadge;
    private String country;
    private String odds;

    public String getLocalTeam() {
        return localTeam;
    }

    public void setLocalTeam(String localTeam) {
        this.localTeam = localTeam;
    }

    public String getLocalLogo() {
        return localLogo;
    }

    public void setLocalLogo(String localLogo) {
        this.localLogo = localLogo;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getAwayLogo() {
        return awayLogo;
    }

    public void setAwayLogo(String awayLogo) {
        this.awayLogo = awayLogo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUrlRef(String urlRef) {
        this.urlRef = urlRef;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(String homeScore) {
        this.homeScore = homeScore;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(String awayScore) {
        this.awayScore = awayScore;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setCountryBadge(String countryBadge) {
        this.countryBadge = countryBadge;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }
}
