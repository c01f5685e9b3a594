/*
 * Holds one sound-level record: its start_date and end_date, decibel readings, is_snoring and
 * is_intervention values, and energy statistics, exposed through plain getters and setters. Its
 * toString yields a JSON object whose keys are exactly the field names, with numbers written as
 * Java prints ints and floats.
 */
package com.belririo.online_retailers_smartbed_ble.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NightVolume {
    private int start_date;
    private int end_date;
    private float decibel;
    private int is_snoring;
    private int is_intervention;
    private float wav_db;
    private float max_energy;
    private float average_energy;
    private float std_energy;


    public int getStart_date() {
        return start_date;
    }

    public void setStart_date(int start_date) {
        this.start_date = start_date;
    }

    public int getEnd_date() {
        return end_date;
    }

    public void setEnd_date(int end_date) {
        this.end_date = end_date;
    }

    public float getDecibel() {
        return decibel;
    }

    public void setDecibel(float decibel) {
        this.decibel = decibel;
    }

    public int getIs_snoring() {
        return is_snoring;
    }

    public void setIs_snoring(int is_snoring) {
        this.is_snoring = is_snoring;
    }

    public int getIs_intervention() {
        return is_intervention;
    }

    public void setIs_intervention(int is_intervention) {
        this.is_intervention = is_intervention;
    }

    public float getWav_db() {
        return wav_db;
    }

    public void setWav_db(float wav_db) {
        this.wav_db = wav_db;
    }

    public float getMax_energy() {
        return max_energy;
    }

    public void setMax_energy(float max_energy) {
        this.max_energy = max_energy;
    }

    public float getAverage_energy() {
        return average_energy;
    }

    public void setAverage_energy(float average_energy) {
        this.average_energy = average_energy;
    }

    public float getStd_energy() {
        return std_energy;
    }

    public void setStd_energy(float std_energy) {
        this.std_energy = std_energy;
    }

    @Override
    public String toString() {
        // Starts as an empty object so that, if parsing below fails, the method still returns "{}"
        // rather than throwing.
        JSONObject object = new JSONObject();
        try {
            // Builds the JSON text by concatenation and then parses it, so the returned string has
            // passed through a real JSON parse. For example, start_date 10, end_date 20 and
            // decibel 45.5 give text beginning {"start_date":10,"end_date":20,"decibel":45.5.
            object = new JSONObject("{" +
                    "\"start_date\":" + start_date +
                    ",\"end_date\":" + end_date +
                    ",\"decibel\":" + decibel +
                    ",\"is_snoring\":" + is_snoring +
                    ",\"is_intervention\":" + is_intervention +
                    ",\"wav_db\":" + wav_db +
                    ",\"max_energy\":" + max_energy +
                    ",\"average_energy\":" + average_energy +
                    ",\"std_energy\":" + std_energy +
                    "}");
        } catch (JSONException e) {
            // A parse failure is only printed, and the caller still receives the empty object's
            // text.
            e.printStackTrace();
        }
        return object.toString();
    }
}
