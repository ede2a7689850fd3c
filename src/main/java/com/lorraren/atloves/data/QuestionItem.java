/*
 * Holds one support question and its answer: ids, title, status, author nickname, photo, content
 * and dates, with a getter and setter for each. The display helper turns the status code into a
 * localized label, so screens can show wait, answer or receipt text without knowing the codes.
 */
package com.lorraren.atloves.data;

import android.content.Context;

import com.lorraren.atloves.R;

import java.io.Serializable;

public class QuestionItem implements Serializable
{
	private long QuestionIdx;
	private String Mid;
	private String QuestionTitle;
	/**
	 * Status code. An item made with the no-argument constructor starts at 0, which the display
	 * helper shows as the receipt label.
	 */
	private int QuestionStatus;
	private String MemberNickname;
	private String QuestionPhoto;
	/**
	 * The registration date and the answer date below are longs, left at 0 until set.
	 */
	private long RegDate;
	private String QuestionContent;
	private String AnswerName;
	private String AnswerContent;
	private long AnswerRegDate;
	private String QuestionSectionCode;

	/**
	 * Leaves every field at its default until the setters or outside code fill it.
	 */
	public QuestionItem()
	{
	}

	public long getQuestionIdx()
	{
		return QuestionIdx;
	}

	public void setQuestionIdx(long questionIdx)
	{
		QuestionIdx = questionIdx;
	}

	public String getMid()
	{
		return Mid;
	}

	public void setMid(String mid)
	{
		Mid = mid;
	}

	public String getQuestionTitle() {
        return QuestionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        QuestionTitle = questionTitle;
    }

    public int getQuestionStatus() {
        return QuestionStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        QuestionStatus = questionStatus;
    }

    public String getMemberNickname() {
        return MemberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        MemberNickname = memberNickname;
    }

    public String getQuestionPhoto() {
        return QuestionPhoto;
    }

    public void setQuestionPhoto(String questionPhoto) {
        QuestionPhoto = questionPhoto;
    }

    public long getRegDate() {
        return RegDate;
    }

    public void setRegDate(long regDate) {
        RegDate = regDate;
    }

    public String getQuestionContent() {
        return QuestionContent;
    }

    public void setQuestionContent(String questionContent) {
        QuestionContent = questionContent;
    }

    public String getAnswerName() {
        return AnswerName;
    }

    public void setAnswerName(String answerName) {
        AnswerName = answerName;
    }

    public String getAnswerContent() {
        return AnswerContent;
    }

    public void setAnswerContent(String answerContent) {
        AnswerContent = answerContent;
    }

    public long getAnswerRegDate() {
        return AnswerRegDate;
    }

    public void setAnswerRegDate(long answerRegDate) {
        AnswerRegDate = answerRegDate;
    }

    /**
     * Maps 1 to the wait label and 9 to the answer label. Every other code, for example 0 or 5,
     * falls to the default and shows the receipt label.
     */
    public String getQuestionStatusDisplayText(Context context)
    {
        switch (getQuestionStatus())
        {
            case 1:
                return context.getString(R.string.LABEL_QUESTION_STATUS_WAIT);
            case 9:
                return context.getString(R.string.LABEL_QUESTION_STATUS_ANSWER);
            default:
                return context.getString(R.string.LABEL_QUESTION_STATUS_RECEIPT);
        }
    }
}
