package com.staffing.app.util.listeners;

/*Marker for activities that host the app's screens; it declares nothing*/
public interface ActivityListener {
}
