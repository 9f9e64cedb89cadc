package com.sina.push.spns.response;

/** answer of the aid report: result "0" when taken */
public class AidReportResult {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "AidReportResult [result=" + result + "]";
	}
}
