/*
 * Holds an error reply as a status string plus a list of message strings. It has a no-argument
 * constructor and setters, so it can be filled one field at a time. messages stays null until
 * setMessages is called, and toString then prints it as null.
 */
package com.dradevo.model;

import java.util.List;

public class ErrorString {
    private String return_sts;
    private List<String> messages;

    public ErrorString() {
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getReturn_sts() {
        return return_sts;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }

    @Override
    public String toString() {
        return "ErrorString{" +
                "return_sts='" + return_sts + '\'' +
                ", messages=" + messages +
                '}';
    }
}
