package com.calrario.appsplash.model.descriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A poll for one area (county and city), with its questions and their answers, as the backend
 * sends it.
 */
public class Poll implements Serializable {

    @SerializedName("ID")
    private Long id;
    private String title;
    private String description;
    private String shareDisclaimer;
    private String areaCounty;
    private String areaCity;
    private List<Question> questions = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getShareDisclaimer() {
        return shareDisclaimer;
    }

    public String getAreaCounty() {
        return areaCounty;
    }

    public String getAreaCity() {
        return areaCity;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * A question and the answers to pick from.
     */
    public static class Question implements Serializable {

        @SerializedName("ID")
        private long id;
        private String question;
        private List<Answer> answers = new ArrayList<>();

        public long getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public List<Answer> getAnswers() {
            return answers;
        }
    }

    /**
     * One possible answer, with an optional description.
     */
    public static class Answer implements Serializable {

        @SerializedName("ID")
        private long id;
        private String answer;
        private String description;

        public long getId() {
            return id;
        }

        public String getAnswer() {
            return answer;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * The answer picked for a question. Replies are equal when they answer the same question, so
     * a list holds at most one reply per question.
     */
    public static class Reply implements Serializable {

        private long questionID;
        private long answerID;
        /**
         * Kept for the submit page, which shows the question and looks the answer up by ID.
         * Transient, so the submitted JSON carries only the two IDs.
         */
        private transient Question question;

        public Reply(Question question, Answer answer) {
            this.question = question;
            this.questionID = question.getId();
            this.answerID = answer.getId();
        }

        public Question getQuestion() {
            return question;
        }

        public long getQuestionID() {
            return questionID;
        }

        public long getAnswerID() {
            return answerID;
        }

        public void setAnswerID(long answerID) {
            this.answerID = answerID;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Reply && ((Reply) o).questionID == questionID;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(questionID);
        }
    }

    /**
     * A place polls are run for.
     */
    public static class Area implements Serializable {

        private String country;
        private String county;
        private String city;

        public String getCountry() {
            return country;
        }

        public String getCounty() {
            return county;
        }

        public String getCity() {
            return city;
        }
    }
}
