/*
 * Lazily created singleton that holds a Transaction list supplied by callers; the list stays null
 * until setTransactionList is called.
 */
package com.fenvedex.thehome.model;

import java.util.ArrayList;

public class TransactionHistory {

    ArrayList<Transaction> transactionList;
    private static TransactionHistory instance = null;

    private TransactionHistory() {
    }

    public static TransactionHistory getInstance() {

        if (instance == null)
            instance = new TransactionHistory();
        return instance;
    }

    public ArrayList<Transaction> getTransactionList() {
        return transactionList;
    }

    public void setTransactionList(ArrayList<Transaction> transactionList) {
        this.transactionList = transactionList;
    }

    public void clear() {
        if (transactionList != null) {
            // Empties the list in place, so anyone still holding it sees it empty. The next
            // getInstance then builds a new holder whose list is null.
            transactionList.clear();
        }
        instance = null;
    }
}
