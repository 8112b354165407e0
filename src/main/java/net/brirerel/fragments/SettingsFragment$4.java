package net.brirerel.fragments;
