/*
 * Response for poll results, holding the Poll itself and three lists of PollStatistics: one plain,
 * one regional and one national. Each PollStatistics pairs a question text with a list of
 * PollAnswerStatistics, and each of those holds one answer's vote count, vote total and
 * percentage. The class and both nested types are Serializable.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Poll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseResponse does not implement Serializable, so Java serialization saves only the fields
 * declared here. On reading, the inherited fields are rebuilt by BaseResponse's no-argument
 * constructor, so status, session and user come back null.
 */
public class GetPollResultsResponse extends BaseResponse implements Serializable {

    private Poll poll;

    /**
     * Declared as ArrayList rather than List, so the setters accept only ArrayList instances; all
     * three lists start null.
     */
    private ArrayList<PollStatistics> pollResults;
    
    private ArrayList<PollStatistics> regionalPollResults;
    
    private ArrayList<PollStatistics> nationalPollResults;
    
    /**
     * Static nested class, so it can be created without an enclosing GetPollResultsResponse.
     */
    public static class PollAnswerStatistics implements Serializable {

        private String answer;

        private int votesCount;

        private int votesTotal;
        
        /**
         * Stored as given; nothing here computes it from votesCount and votesTotal, so the three
         * values can disagree unless the sender keeps them in step.
         */
        private float votesPercentage;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getVotesCount() {
            return votesCount;
        }

        public void setVotesCount(int votesCount) {
            this.votesCount = votesCount;
        }

        public int getVotesTotal() {
            return votesTotal;
        }

        public void setVotesTotal(int votesTotal) {
            this.votesTotal = votesTotal;
        }
        
        public float getVotesPercentage() {
            return votesPercentage;
        }

        public void setVotesPercentage(float votesPercentage) {
            this.votesPercentage = votesPercentage;
        }
    }

    /**
     * Non-static inner class, so each instance holds a hidden reference to its enclosing response.
     * Creating one needs outer.new PollStatistics(), and serializing it also serializes that
     * enclosing response.
     */
    public class PollStatistics implements Serializable {

        private String question;

        private List<PollAnswerStatistics> pollQuestionResults;
        
        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public List<PollAnswerStatistics> getPollQuestionResults() {
            return pollQuestionResults;
        }

        public void setPollQuestionResults(List<PollAnswerStatistics> pollQuestionResults) {
            this.pollQuestionResults = pollQuestionResults;
        }
    }

    /**
     * Only calls BaseResponse's implicit constructor, so every field starts null.
     */
    public GetPollResultsResponse () {
        super();
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public ArrayList<PollStatistics> getPollResults() {
        return pollResults;
    }

    public void setPollResults(ArrayList<PollStatistics> pollResults) {
        this.pollResults = pollResults;
    }

    public ArrayList<PollStatistics> getRegionalPollResults() {
        return regionalPollResults;
    }

    public void setRegionalPollResults(ArrayList<PollStatistics> regionalPollResults) {
        this.regionalPollResults = regionalPollResults;
    }

    public ArrayList<PollStatistics> getNationalPollResults() {
        return nationalPollResults;
    }

    public void setNationalPollResults(ArrayList<PollStatistics> nationalPollResults) {
        this.nationalPollResults = nationalPollResults;
    }
}
