/*
 * The first two arrays run in parallel: topicNames[i] has topicNums[i] words, stored as a string.
 * DatabaseHelper skips every entry equal to "0".
 */
package com.weltano.learnspanish;

/**
 * The topic grid: each topic's name and number of words ("0" for the trophy and link tiles), and
 * the topics locked behind the silver and gold star counts.
 */
public class TopicData {

    public static String[] topicNames = {"numero", "daysweek", "month", "bronze", "silver", "gold", "newapplink"};

    public static String[] topicNums = {"10", "7", "12", "0", "0", "0", "0"};

    public static String[] silverTopics = {"daysweek"};

    public static String[] goldTopics = {"month"};
}
