package com.ralnoro.codepolicy;

/**
* marks a class that belongs to the maker's code policy scope
*/
public @interface SASScope
   {
   }
