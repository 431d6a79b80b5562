/*
 * Three client types, each holding a string equal to its constant name.
 */
package com.quarirex.jobboard.rest.v1_0.model;

public enum TypeClientEnum {

    CADRE ("CADRE"),
    JD ("JD"),
    RECRUTEURS ("RECRUTEURS");

    private String type;

    TypeClientEnum(String type){
        this.type = type;
    }
}
