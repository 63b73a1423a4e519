package com.elsario.rollsroyce.data.events;

/**
 * Carries no data, since only its type matters to subscribers.
 */
public class IntroAnimationCompletedEvent
{
  public IntroAnimationCompletedEvent()
  {
    /* Broadcast when the introduction animation has completed */
  }
}
