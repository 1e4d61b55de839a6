package cardui;

import androidx.appcompat.app.C_2;

import app.logging.Logger;

import collections.CardListProvider;

import java.util.List;

import lazy.LazyFactory;
import lazy.LazyValue;

public final class CardUiManager {
    public static final CardUiManager INSTANCE;
    private static final LazyValue handlerLazy;

    private CardUiManager() {
    }

    public static CardUiHandler loadHandler2() {
        return loadCardUiModule();
    }

    static {
        CardUiManager cardUiManager = new CardUiManager();
        INSTANCE = cardUiManager;
        // Only the loader is passed in here; the reflective lookup is not called at this point.
        handlerLazy = LazyFactory.create(new CardUiLoader());
    }

    private final CardUiHandler initHandler() {
        C_2.a(handlerLazy.getValue());
        return null;
    }

    /**
     * The handler is touched first so the lookup has run before the card list is read.
     */
    public final List getCards() {
        initHandler();
        return CardListProvider.cards();
    }

    // The cards UI module is optional, so it is only looked up by reflection.
    private static final CardUiHandler loadCardUiModule() {
        try {
            Class<?> clazz = Class.forName("com.moengage.cards.ui.internal.CardUIHandlerImpl");
            return (CardUiHandler) clazz.newInstance();

        } catch (Throwable th) {
            // Any Throwable, including a missing class, is logged and swallowed; callers get null
            // in that case.
            Logger.LoggerCompanion.log(Logger.tag, 3, null, null, () -> cardUiNotFoundMessage(), 6, null);
        }
        return null;
    }

    private static final String cardUiNotFoundMessage() {
        return "Core_CardUIManager loadHandler() : CardsUI module not found";
    }
}
