/*
 * Holds one question: an id, the author's nickname, the text and a time as a Long. It extends no
 * Sprinkles model, so it has no table mapping.
 */
package com.dratetro.pg.support.model;

public class Otazka {

    private Long idotazka;
    private String nickname;
    private String otazkaObsah;
    private Long otazkaDatum;


    /**
     * Leaves every field null; all four are boxed or reference types, so each can be absent, and
     * the getters return null until a value is set.
     */
    public Otazka() {
    }

    public Otazka(Long idotazka, String nickname, String otazkaObsah, Long otazkaDatum) {
        this.idotazka = idotazka;
        this.nickname = nickname;
        this.otazkaObsah = otazkaObsah;
        this.otazkaDatum = otazkaDatum;
    }

    public Long getIdotazka() {
        return idotazka;
    }

    public void setIdotazka(Long idotazka) {
        this.idotazka = idotazka;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOtazkaObsah() {
        return otazkaObsah;
    }

    public void setOtazkaObsah(String otazkaObsah) {
        this.otazkaObsah = otazkaObsah;
    }

    public Long getOtazkaDatum() {
        return otazkaDatum;
    }

    public void setOtazkaDatum(Long otazkaDatum) {
        this.otazkaDatum = otazkaDatum;
    }
}
