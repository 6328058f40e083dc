/*
 * Mutable holder with a getter and a setter for each string; either may be null until set.
 */
package com.evmero.ufallalert.model;

/**
 * One question of the FAQ screen with its answer.
 */
public class Faq_Model {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
