/*
 * One auto-repeat step of an UpDownSelector. Direction 0 increments the value and any other
 * direction decrements it, with clampValue after each step. The step reposts itself every 50 ms
 * only while its button stays pressed, so releasing the button ends the chain.
 */
package app.pages;

import com.tornerel.components.UpDownSelector;

public final class RepeatRunnable implements Runnable {
    public final int direction;
    public final UpDownSelector selector;

    public RepeatRunnable(UpDownSelector selector, int direction) {
        this.direction = direction;
        this.selector = selector;
    }

    @Override
    public final void run() {
        switch (direction) {
            case 0: {
                if (selector.upButton.isPressed()) {
                    selector.value++;
                    selector.clampValue();
                    selector.handler.postDelayed(this, 50);
                }
                break;
            }
            default: {
                if (selector.downButton.isPressed()) {
                    selector.value--;
                    selector.clampValue();
                    selector.handler.postDelayed(this, 50);
                }
            }
        }
    }
}
