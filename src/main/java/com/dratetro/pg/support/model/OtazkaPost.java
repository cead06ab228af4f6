/*
 * Bundles the fields for a new question: nickname, question text, a device id, a detail string and
 * the ids of the lecture, event and hall it concerns. Unlike Otazka it has no question id or time,
 * and it is not a Sprinkles model.
 */
package com.dratetro.pg.support.model;

public class OtazkaPost {
    String nickname;
    /**
     * The three ids are boxed Integer, so any of them can be left null.
     */
    Integer prednaska_idprednaska;
    Integer akce_idakce;
    Integer sal_idsal;
    String otazka_obsah;
    String device_id;
    String detail;

    public OtazkaPost() {
    }

    /**
     * Arguments follow field order: nickname, lecture id, event id, hall id, question text, device
     * id, detail; swapping the three Integer ids still compiles because they share a type.
     */
    public OtazkaPost(String nickname, Integer prednaska_idprednaska,
                      Integer akce_idakce, Integer sal_idsal, String otazka_obsah,
                      String device_id, String detail) {
        this.nickname = nickname;
        this.prednaska_idprednaska = prednaska_idprednaska;
        this.akce_idakce = akce_idakce;
        this.sal_idsal = sal_idsal;
        this.otazka_obsah = otazka_obsah;
        this.device_id = device_id;
        this.detail = detail;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getPrednaska_idprednaska() {
        return prednaska_idprednaska;
    }

    public void setPrednaska_idprednaska(Integer prednaska_idprednaska) {
        this.prednaska_idprednaska = prednaska_idprednaska;
    }

    public String getOtazka_obsah() {
        return otazka_obsah;
    }

    public void setOtazka_obsah(String otazka_obsah) {
        this.otazka_obsah = otazka_obsah;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Integer getAkce_idakce() {
        return akce_idakce;
    }

    public void setAkce_idakce(Integer akce_idakce) {
        this.akce_idakce = akce_idakce;
    }

    public Integer getSal_idsal() {
        return sal_idsal;
    }

    public void setSal_idsal(Integer sal_idsal) {
        this.sal_idsal = sal_idsal;
    }
}
