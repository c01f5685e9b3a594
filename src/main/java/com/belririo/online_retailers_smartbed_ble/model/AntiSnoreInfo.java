/*
 * Holds one anti_snore_conf record as public fields, every value an int except snore_level_times,
 * which stays a String.
 */
package com.belririo.online_retailers_smartbed_ble.model;

/**
 * Description: anti_snore_conf
 */

public class AntiSnoreInfo {

    public int id;
    public int user_id;
    public int snore_level_first;
    public int upload_file_time;
    public int snore_level_time;
    public int snore_level;
    public int snore_level_time_percentage;
    public String snore_level_times;
    public int anti_snore_period;
}
