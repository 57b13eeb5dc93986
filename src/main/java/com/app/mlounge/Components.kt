package com.app.mlounge

/** Marks a class whose members the app's dependency injection fills. */
interface GeneratedInjector

/** Builds the app's view-model component. */
interface ComponentBuilder

/** The app's view-model component. */
interface ViewModelComponent
