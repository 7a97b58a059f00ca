package com.jalmelia.playgames;

/**
 * The rewards the game grants; the sign-in bonus is offered in the sign-in prompts.
 */
public class Rewards {
   public static final int signInBonus = 5000;
}
