package com.ti.eps.diagnostic.ui.utils;

import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Button that can also be fired with the ENTER key.
 */
public class TIButton extends Button {

    /**
     * Fires the button when ENTER is pressed while it has focus.
     */
    public TIButton() {
        // Consuming ENTER stops the key event from reaching parent handlers, so ENTER triggers
        // only this button's action.
        this.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public final void handle(KeyEvent ke) {
                if (ke.getCode() == KeyCode.ENTER) {
                    ke.consume();
                    TIButton.this.fire();
                }
            }
        });
    }
}
