// Stands in for Firebase's DatabaseError: the in-memory tree never refuses a read, so none is ever raised.
package com.google.firebase.database;

public class DatabaseError {
}
