/*
 * Static helpers for the game's libGDX scene2d dialogs, for unit conversion and for two server
 * calls. Dialog methods build a Dialog from skin one and restyle copies of the skin's label and
 * button styles with fonts from the asset provider. They then show the dialog on the given stage
 * and centre it; buttons added through dialog.button close the dialog on click, while buttons
 * added straight to the button table leave it open. The four tutorial methods keep their current
 * page in static step fields, and a Continue button advances that page until the last page swaps
 * Continue for a Close button that records the tutorial as shown. The like-reward and publish
 * requests post their results back to the render thread before touching preferences or the UI, and
 * several dialogs chain into one another: the shop prompt opens the purchase dialog, and the
 * network level intro leads to the player-modification dialog and from there into the level.
 */
package at.jalbelix.pufpuf.utilities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.actors.LanguageFlagActor;
import at.jalbelix.pufpuf.entities.skills.ESkills;
import at.jalbelix.pufpuf.enums.EAction;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.network.NetworkLevel;
import at.jalbelix.pufpuf.network.NetworkUtility;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.SplashScreen;
import at.jalbelix.pufpuf.screen.editor.EditorLevelScreen;
import at.jalbelix.pufpuf.screen.editor.EditorScreen;
import at.jalbelix.pufpuf.screen.editor.LevelData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds only static members, so every field below is shared by all callers and screens; a tutorial
 * or purchase dialog opened a second time works on the same step field or coin label as the first.
 */
public class Utility {

    /**
     * Factor between Box2D units and pixels, which shrinks as RESOLUTION_TYPE grows; with
     * RESOLUTION_TYPE 2 it is 50, so one Box2D unit spans 50 pixels. It is computed once when the
     * class loads.
     */
    public static final float PIXELS_TO_METERS = 100f / PufPufGame.RESOLUTION_TYPE;

    /**
     * Current page of the editor tutorial, where None means no editor tutorial is running.
     * startEditorTutorial sets Step1, each Continue click moves it one step on, and the Close
     * button sets it back to None.
     */
    private static EEditorTutorialState editorTutorialState = EEditorTutorialState.None;
    /**
     * Page of the network tutorial, visible to the rest of the package. It follows the same cycle
     * as the editor state: Step1 on start, Step2 after one Continue click, None after Close.
     */
    static ENetworkTutorialStep networkTutorialStep= ENetworkTutorialStep.None;
    /**
     * Page of the skill tree tutorial, visible to the package; it goes Step1, then Step2, then
     * None when Close is clicked.
     */
    static ESkilltreeTutorialStep skilltreeTutorialStep= ESkilltreeTutorialStep.None;
    /**
     * Page of the heroes tutorial, visible to the package; it goes Step1, then Step2, then None
     * when Close is clicked.
     */
    static EHeroesTutorialStep heroesTutorialStep= EHeroesTutorialStep.None;
    /**
     * Balance line of the most recently built purchase dialog, kept so updatePlayerCoins can
     * rewrite it later; it stays null until showPurchaseDialog has run once.
     */
    private static Label playerCoinLabel;

    /**
     * Box2D units to pixels: with a factor of 100, a body 1.5 units wide is drawn 150 pixels wide.
     */
    public static float convertToPixel(float value) {
        return value * PIXELS_TO_METERS;
    }

    /**
     * Inverse of convertToPixel: with a factor of 100, 150 pixels become 1.5 Box2D units.
     */
    public static float convertToBox2DUnits(float value) {
        return value / PIXELS_TO_METERS;
    }

    /**
     * Single-line form; passing null for line2 skips the second row, so its colour is never used.
     */
    public static void showInfoDialog(Stage stage, String line1) {
        showInfoDialog(stage, line1, null, null);
    }

    /**
     * Info box with an OK button only. When line2 is given it goes in a second centred row, using
     * the T_1 font and the given colour, and that colour applies only to this row.
     */
    public static void showInfoDialog(final Stage stage, String line1, String line2, Color line2Color) {
        Dialog dialog = new Dialog("", PufPufGame.getInstance().getAssetProvider().getSkin1());

        Label labelInfo = new Label(line1, PufPufGame.getInstance().getAssetProvider().getSkin1());
        // The style is copied before its font is swapped, so the shared skin style stays untouched
        // for every other label built from skin one.
        Label.LabelStyle lStyle = new Label.LabelStyle(labelInfo.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_2);
        labelInfo.setStyle(lStyle);
        labelInfo.setAlignment(Align.center);
        labelInfo.setWrap(true);

        // A wrapped label needs a fixed cell width to know where to break its lines. Four fifths
        // of the world width is used, for example 1024 on a 1280-wide viewport.
        dialog.getContentTable().add(labelInfo).width(stage.getViewport().getWorldWidth() / 5 * 4);

        if(line2 != null) {
            dialog.getContentTable().row();

            Label labelInfo2 = new Label(line2, PufPufGame.getInstance().getAssetProvider().getSkin1());
            // Built from the first label's already changed style and then given its own font and
            // colour, so both rows share every other style setting.
            Label.LabelStyle lStyle2 = new Label.LabelStyle(labelInfo.getStyle());
            lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
            lStyle2.fontColor = line2Color;
            labelInfo2.setStyle(lStyle2);
            labelInfo2.setAlignment(Align.center);
            labelInfo2.setWrap(true);

            dialog.getContentTable().add(labelInfo2).width(stage.getViewport().getWorldWidth() / 5 * 4);
        }

        // OK goes through dialog.button below, so the dialog hides itself on click without any
        // listener of its own.
        TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
        closeButton.setStyle(bStyle);

        dialog.button(closeButton);

        // Bottom padding of the button row is divided by RESOLUTION_TYPE, like the other sizes in
        // this class.
        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);

        // show adds the dialog to the stage first, pack then sizes it to its labels, and the
        // position is set last so the centring uses the packed size. For example, a 400x200 dialog
        // on a 1280x720 world lands at 440, 260.
        dialog.show(stage);
        dialog.pack();
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2);
    }

    /**
     * Trimmed answer of the last likes request. The HTTP callback stores it here, and the runnable
     * posted to the render thread reads it back.
     */
    protected static String responseString;

    /**
     * Asks the server for the current like counts of the player's published levels and pays coins
     * for any rise since the last check. Nothing is sent when the stored id list is empty.
     */
    public static void requestNewLikesDialog(final Stage stage) {
        // The published-level store is a comma-separated id list, for example "12,40", as the
        // split below shows; an empty string means there is nothing to ask about.
        if(!PreferenceStore.getPublishedLevels().isEmpty()) {
            Map<String, String> parameters = new HashMap<>();
            // Request type 8 carries the id list. The answer is read as one count per id, in the
            // same order, separated by commas.
            parameters.put("type", "8");
            parameters.put("idString", PreferenceStore.getPublishedLevels());

            Net.HttpRequest httpPost = new Net.HttpRequest(Net.HttpMethods.POST);
            httpPost.setUrl(NetworkUtility.getServerUrl("http://www.game-server.example/pufpuf/request.php"));
            httpPost.setContent(HttpParametersUtils.convertHttpParameters(parameters));

            // sendHttpRequest returns at once. libGDX calls the listener later on a network
            // thread, not on the render thread.
            Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                        // Trimmed so that a trailing newline does not end up in the last count and
                        // make it fail to parse.
                        responseString = httpResponse.getResultAsString().trim();

                        // Compares the server's vote counts with the stored ones and rewards 100 coins per new like
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Ids and counts are paired by position, and the loop stops at the
                                // shorter list, so any extra ids or counts are ignored.
                                String[] parts = PreferenceStore.getPublishedLevels().split(",");
                                String[] currentVotes = responseString.split(",");

                                int likes = 0;

                                for(int i = 0; i < parts.length && i < currentVotes.length; i++) {
                                    // Stored count from the previous check for this id. The id
                                    // must parse as an integer; a malformed id throws here and
                                    // ends the runnable.
                                    int oldVote = PreferenceStore.getLastVoteCount(Integer.valueOf(parts[i]));

                                    int currentVote;
                                    try {
                                        // A count that is not a number, such as an error text,
                                        // skips just this level and leaves its stored count as it
                                        // was.
                                        currentVote = Integer.valueOf(currentVotes[i]);
                                    } catch (NumberFormatException e) {
                                        continue;
                                    }

                                    // Example: stored 3 and server 5 give a difference of 2, so
                                    // two new likes are counted and the stored count becomes 5.
                                    int difference = currentVote - oldVote;

                                    // Only rises count. If the server reports fewer likes than
                                    // stored, nothing is paid and the stored count is not lowered,
                                    // so the lost likes must be regained before any later like
                                    // pays again.
                                    if(difference > 0) {
                                        likes += difference;
                                        PreferenceStore.updateLastVoteCount(Long.valueOf(parts[i]), currentVote);
                                    }
                                }

                                // One sound and one dialog cover all levels together. The coin
                                // total is likes times LIKE_TO_COIN_RATIO; it is shown first and
                                // then added to the stored balance.
                                if(likes > 0) {
                                    PufPufGame.getInstance().getAssetProvider().playSuccessSound();
                                    Utility.showInfoDialog(stage, ChangeableText.getText("UTILITY_COINS_FROM_LIKES"),
                                            "+" + String.valueOf(likes * BalancingProvider.LIKE_TO_COIN_RATIO) + " " + ChangeableText.getText("VictoryScreen_Coins"), Color.YELLOW);

                                    PreferenceStore.updateCoinAmount(likes * BalancingProvider.LIKE_TO_COIN_RATIO);
                                }
                            }
                        });
                    }

                    // Failures and cancellations are only logged. The player sees no dialog and
                    // the stored counts stay as they were, so the next call asks about the same
                    // likes again.
                    public void failed(Throwable t) {
                        System.out.println("Request failed");
                    }
                    public void cancelled() {
                        System.out.print("Request was canelled");
                    }
                }
            );
        }
    }

    /**
     * Publishes the level from the editor: the first BalancingProvider.FREE_LEVEL_PUBLISH_COUNT levels are free,
     * later ones cost BalancingProvider.PUBLISH_COSTS coins, taken once the server has stored the level.
     * The server answers "id<br>secret", or refuses with "banned", "spam" or "exists".
     */
    public static void publishLevel(final Stage stage, final EditorScreen screen, final String name, String levelText) {
        // Read once before the request is sent, so the later decision to charge matches the check
        // made here even if the free count changes while the request is open.
        final boolean free = PreferenceStore.canPublishForFree();
        // Checked up front so that no request is sent when the player cannot pay; the shop
        // prompt's OK button then opens the purchase dialog.
        if(!free && PreferenceStore.getCoinAmount() < BalancingProvider.PUBLISH_COSTS) {
            // Resolution type 1 makes the purchase dialog opened from this prompt use the T_3 and
            // T_4 fonts and its wider paddings and buttons.
            showDialogWithShop(stage, ChangeableText.getText("EDITOR_MENU_CANT_PUBLISH_NO_COINS"), null, null, 1);
            return;
        }

        Map<String, String> parameters = new HashMap<>();
        // Request type 7 carries the level name and the serialised level text as form fields.
        parameters.put("type", "7");
        parameters.put("name", name);
        parameters.put("level", levelText);

        Net.HttpRequest httpPost = new Net.HttpRequest(Net.HttpMethods.POST);
        httpPost.setUrl(NetworkUtility.getServerUrl("http://www.game-server.example/pufpuf/request.php"));
        httpPost.setContent(HttpParametersUtils.convertHttpParameters(parameters));

        Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    // Trimmed because the answer is compared for exact equality with the refusal
                    // words below.
                    final String answer = httpResponse.getResultAsString().trim();

                    // Coin, preference and dialog changes all run on the render thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // A success answer such as "123<br>abc" splits into exactly two parts
                            // with a digits-only first part. Anything else falls through to the
                            // refusal words or to the generic server message.
                            String[] parts = answer.split("<br>");
                            if(parts.length == 2 && parts[0].matches("[0-9]+")) {
                                // A refused or failed publish therefore costs nothing, and a
                                // publish found free before the request is never charged.
                                if(!free) {
                                    PreferenceStore.updateCoinAmount(-BalancingProvider.PUBLISH_COSTS);
                                }
                                // The numeric id and the second part are stored together, and the
                                // published-level counter is raised before the success dialog
                                // opens.
                                PreferenceStore.setLevelPublished(Long.parseLong(parts[0]), parts[1]);
                                PreferenceStore.increasePublishedLevelsCounter();
                                showPublishedDialog(stage, screen, name);
                            } else if(answer.equals("banned")) {
                                showInfoDialog(stage, ChangeableText.getText("NetworkMessage_Banned"));
                            } else if(answer.equals("spam")) {
                                showInfoDialog(stage, ChangeableText.getText("NetworkMessage_Level_SpamMessage_1"),
                                        ChangeableText.getText("NetworkMessage_Level_SpamMessage_2"), Color.ORANGE);
                            } else if(answer.equals("exists")) {
                                showInfoDialog(stage, ChangeableText.getText("NetworkMessage_Level_Exists"));
                            } else {
                                // Any answer that is none of the known words, such as an empty
                                // body or an error page, is reported with the no-server message.
                                showInfoDialog(stage, ChangeableText.getText("NetworkMessage_No_Server"));
                            }
                        }
                    });
                }

                // A transport failure shows the same no-server message; the lambda defers the
                // dialog to the render thread because this callback runs off it.
                public void failed(Throwable t) {
                    System.out.println("Request failed");
                    Gdx.app.postRunnable(() -> showInfoDialog(stage, ChangeableText.getText("NetworkMessage_No_Server")));
                }
                // A cancelled request is only logged: no dialog appears and no coins change.
                public void cancelled() {
                    System.out.print("Request was canelled");
                }
            }
        );
    }

    /**
     * Shows a seven-page editor tutorial in one dialog whose texts are swapped in place, and most
     * pages also highlight an editor element through the screen. It returns silently when the
     * stage or the screen is null.
     */
    public static void startEditorTutorial(Stage stage, EditorScreen screen) {
        if(stage == null || screen == null) {
            return;
        }

        // Clears any highlight left over from earlier, so page one starts with nothing selected.
        screen.setSelectedBackgroundUIElement(EEditorBackgroundUIElement.None);
        // Set before the Continue listener can ever run, since that listener switches on this
        // static field.
        editorTutorialState = EEditorTutorialState.Step1;

        // The step title key is used both as the window title and as the yellow first row.
        final Dialog dialog = new Dialog(ChangeableText.getText("EDITOR_TUTORIAL_STEP_1_TITLE"), PufPufGame.getInstance().getAssetProvider().getSkin1());

        final Label labelInfo = new Label(ChangeableText.getText("EDITOR_TUTORIAL_STEP_1_TITLE"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle = new Label.LabelStyle(labelInfo.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
        lStyle.fontColor = Color.YELLOW;
        labelInfo.setStyle(lStyle);
        labelInfo.setAlignment(Align.center);
        labelInfo.setWrap(true);

        dialog.getContentTable().add(labelInfo).width(stage.getViewport().getWorldWidth() / 5 * 4);

        dialog.getContentTable().row();

        final Label labelInfo2 = new Label(ChangeableText.getText("EDITOR_TUTORIAL_STEP_1_TEXT"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle2 = new Label.LabelStyle(labelInfo.getStyle());
        lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_0);
        lStyle2.fontColor = Color.WHITE;
        labelInfo2.setStyle(lStyle2);
        labelInfo2.setAlignment(Align.center);
        labelInfo2.setWrap(true);

        dialog.getContentTable().add(labelInfo2).width(stage.getViewport().getWorldWidth() / 5 * 4).row();

        // Close is built now but hidden and kept out of the dialog until the last page.
        TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
        closeButton.setVisible(false);
        // Close resets the state and records the tutorial as shown, so the tutorial counts as seen
        // only once the player reaches its end; hiding the dialog comes from dialog.button.
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();

                editorTutorialState = EEditorTutorialState.None;
                PreferenceStore.setEditorTutorialShown(true);
            }
        });

        // Continue is added straight to the button table further down, not through dialog.button,
        // so clicking it leaves the dialog open.
        final TextButton continueButton = new TextButton(ChangeableText.getText("EDITOR_MENU_CONTINUE"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();

                // Each case shows the next page and moves the state one step on. For example, in
                // Step2 a click highlights the edit element, shows page 3 and sets Step3.
                switch (editorTutorialState) {
                    case Step1: {
                        screen.setSelectedBackgroundUIElement(EEditorBackgroundUIElement.Play);

                        dialog.getTitleLabel().setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_2_TITLE"));
                        labelInfo.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_2_TITLE"));
                        labelInfo2.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_2_TEXT"));

                        editorTutorialState = EEditorTutorialState.Step2;
                        break;
                    }
                    case Step2: {
                        screen.setSelectedBackgroundUIElement(EEditorBackgroundUIElement.Edit);

                        dialog.getTitleLabel().setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_3_TITLE"));
                        labelInfo.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_3_TITLE"));
                        labelInfo2.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_3_TEXT"));

                        editorTutorialState = EEditorTutorialState.Step3;
                        break;
                    }
                    case Step3: {
                        screen.setSelectedBackgroundUIElement(EEditorBackgroundUIElement.Edit_Color);

                        dialog.getTitleLabel().setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_4_TITLE"));
                        labelInfo.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_4_TITLE"));
                        labelInfo2.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_4_TEXT"));

                        editorTutorialState = EEditorTutorialState.Step4;
                        break;
                    }
                    case Step4: {
                        screen.setSelectedBackgroundUIElement(EEditorBackgroundUIElement.Options);

                        dialog.getTitleLabel().setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_5_TITLE"));
                        labelInfo.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_5_TITLE"));
                        labelInfo2.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_5_TEXT"));

                        editorTutorialState = EEditorTutorialState.Step5;
                        break;
                    }
                    case Step5: {
                        // Page 6 clears the highlight again.
                        screen.setSelectedBackgroundUIElement(EEditorBackgroundUIElement.None);

                        dialog.getTitleLabel().setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_6_TITLE"));
                        labelInfo.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_6_TITLE"));
                        labelInfo2.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_6_TEXT"));

                        editorTutorialState = EEditorTutorialState.Step6;
                        break;
                    }
                    // The last page changes no highlight. Continue is taken out of the table, and
                    // Close, added through dialog.button, becomes the only way out.
                    case Step6: {
                        dialog.getTitleLabel().setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_7_TITLE"));
                        labelInfo.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_7_TITLE"));
                        labelInfo2.setText(ChangeableText.getText("EDITOR_TUTORIAL_STEP_7_TEXT"));

                        editorTutorialState = EEditorTutorialState.Step7;

                        continueButton.setVisible(false);
                        continueButton.remove();

                        dialog.button(closeButton);
                        closeButton.setVisible(true);
                        break;
                    }
                    // From Step7 or None, a further click does nothing.
                    default:
                        break;
                }
            }
        });

        // Continue and Close share one style copy that uses the T_1 font.
        continueButton.setStyle(bStyle);
        dialog.getButtonTable().add(continueButton);

        closeButton.setStyle(bStyle);

        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);

        dialog.show(stage);
        // The height is fixed after show without a pack, so every page's text must fit in this
        // height; the centring below uses the new height.
        dialog.setHeight(350 / PufPufGame.RESOLUTION_TYPE);
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2);
    }

    /**
     * Two-page tutorial in one dialog: Continue moves from page 1 to page 2 and swaps itself for
     * Close, which records the tutorial as shown. It does nothing when the stage is null.
     */
    public static void startNetworkTutorial(final Stage stage) {
        if(stage == null) {
            return;
        }

        // Set before the dialog exists, so the first Continue click finds Step1.
        networkTutorialStep = ENetworkTutorialStep.Step1;

        final Dialog dialog = new Dialog(ChangeableText.getText("NETWORK_TUTORIAL_STEP_1_TITLE"), PufPufGame.getInstance().getAssetProvider().getSkin1());

        final Label labelInfo = new Label(ChangeableText.getText("NETWORK_TUTORIAL_STEP_1_TITLE"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle = new Label.LabelStyle(labelInfo.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
        lStyle.fontColor = Color.YELLOW;
        labelInfo.setStyle(lStyle);
        labelInfo.setAlignment(Align.center);
        labelInfo.setWrap(true);

        dialog.getContentTable().add(labelInfo).width(stage.getViewport().getWorldWidth() / 5 * 4);

        dialog.getContentTable().row();

        final Label labelInfo2 = new Label(ChangeableText.getText("NETWORK_TUTORIAL_STEP_1_TEXT"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle2 = new Label.LabelStyle(labelInfo.getStyle());
        lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_0);
        lStyle2.fontColor = Color.WHITE;
        labelInfo2.setStyle(lStyle2);
        labelInfo2.setAlignment(Align.center);
        labelInfo2.setWrap(true);

        dialog.getContentTable().add(labelInfo2).width(stage.getViewport().getWorldWidth() / 5 * 4).row();

        TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
        closeButton.setVisible(false);
        // Close resets the step to None and stores the shown flag; the dialog itself hides through
        // dialog.button.
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                networkTutorialStep = ENetworkTutorialStep.None;
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();

                PreferenceStore.setNetworkTutorialShown(true);
            }
        });

        final TextButton continueButton = new TextButton(ChangeableText.getText("EDITOR_MENU_CONTINUE"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();

                // Only Step1 advances; any later click falls into default.
                switch (networkTutorialStep) {
                    case Step1: {
                        dialog.getTitleLabel().setText(ChangeableText.getText("NETWORK_TUTORIAL_STEP_2_TITLE"));
                        labelInfo.setText(ChangeableText.getText("NETWORK_TUTORIAL_STEP_2_TITLE"));
                        labelInfo2.setText(ChangeableText.getText("NETWORK_TUTORIAL_STEP_2_TEXT"));

                        networkTutorialStep = ENetworkTutorialStep.Step2;

                        continueButton.setVisible(false);
                        continueButton.remove();

                        dialog.button(closeButton);
                        closeButton.setVisible(true);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        continueButton.setStyle(bStyle);
        dialog.getButtonTable().add(continueButton);

        closeButton.setStyle(bStyle);

        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);

        // Here pack runs before show, and the dialog ends 20 units below centre. For example, a
        // 300-high dialog on a 720-high world gets y = 360 - 150 - 20 = 190.
        dialog.pack();
        dialog.show(stage);
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2 - 20f);
    }

    /**
     * Success message after publishing that names the level. Its share button pays
     * BalancingProvider.PUBLISH_SHARE_GAIN coins, and its OK button only closes it; both clear the
     * editor highlight.
     */
    public static void showPublishedDialog(Stage stage, final EditorScreen screen, final String name) {

        final Dialog dialog = new Dialog("", PufPufGame.getInstance().getAssetProvider().getSkin1());

        Label labelInfo = new Label(ChangeableText.getText("NetworkMessage_Level_Posted"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle = new Label.LabelStyle(labelInfo.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_2);
        labelInfo.setStyle(lStyle);
        labelInfo.setAlignment(Align.center);
        labelInfo.setWrap(true);

        dialog.getContentTable().add(labelInfo).width(stage.getViewport().getWorldWidth() / 5 * 4);

        dialog.getContentTable().row();

        // The level name is shown as given, wrapped and in yellow.
        Label labelInfo2 = new Label(name, PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle2 = new Label.LabelStyle(labelInfo.getStyle());
        lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
        lStyle2.fontColor = Color.YELLOW;
        labelInfo2.setStyle(lStyle2);
        labelInfo2.setAlignment(Align.center);
        labelInfo2.setWrap(true);

        dialog.getContentTable().add(labelInfo2).width(stage.getViewport().getWorldWidth() / 5 * 4).row();

        TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
        closeButton.setStyle(bStyle);
        // OK only clears the highlight, and dialog.button closes the dialog.
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();
                screen.setSelectedBackgroundUIElement(EEditorBackgroundUIElement.None);
            }
        });

        final TextButton shareButton = new TextButton(ChangeableText.getText("EDITOR_MENU_TELL"), PufPufGame.getInstance().getAssetProvider().getSkin2());
        shareButton.setVisible(true);
        TextButton.TextButtonStyle bStyle2 = new TextButton.TextButtonStyle(shareButton.getStyle());
        bStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
        shareButton.setStyle(bStyle2);
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();
                screen.setSelectedBackgroundUIElement(EEditorBackgroundUIElement.None);

                // Hidden and removed at once, so the share flow does not start with the dialog
                // still on the stage.
                dialog.hide();
                dialog.remove();

                // A java.util.Timer runs the share 100 ms later on its own background thread. The
                // work is posted back to the render thread because it touches game state.
                final Timer timer=new Timer();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PufPufGame.getInstance().socialMediaShareImage(name);
                                // Coins for sharing go through the player data rather than
                                // PreferenceStore, and they are added once per click, after the
                                // share call returns.
                                PufPufGame.getInstance().getPlayerData().updateCoins(BalancingProvider.PUBLISH_SHARE_GAIN);
                            }
                        });
                        // The one task has run, so the timer's thread ends.
                        timer.cancel();
                    }
                }, 100);
            }
        });

        // The share button comes first and OK second in the button row.
        dialog.button(shareButton);
        dialog.button(closeButton);

        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);

        dialog.show(stage);
        dialog.pack();
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2);
    }

    /**
     * Intro for a story level with a title and a body. OK plays the click effect and loads story
     * level 'level', so the level starts only after the player closes the text.
     */
    public static void showLevelTutorialDialog(Stage stage, String title, String body, final int level, final Screen screen, boolean isBonus) {
        final Dialog dialog = new Dialog("", PufPufGame.getInstance().getAssetProvider().getSkin1());

        Label labelInfo = new Label(title, PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle = new Label.LabelStyle(labelInfo.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_3);
        lStyle.fontColor = Color.YELLOW;
        labelInfo.setStyle(lStyle);
        labelInfo.setAlignment(Align.center);
        labelInfo.setWrap(true);

        dialog.getContentTable().add(labelInfo).width(stage.getViewport().getWorldWidth() / 5 * 4);

        dialog.getContentTable().row();

        Label labelInfo2 = new Label(body, PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle2 = new Label.LabelStyle(labelInfo.getStyle());
        lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_2);
        lStyle2.fontColor = Color.WHITE;
        labelInfo2.setStyle(lStyle2);
        labelInfo2.setAlignment(Align.center);
        labelInfo2.setWrap(true);

        // Extra padding under the body separates it from the button row.
        dialog.getContentTable().add(labelInfo2).width(stage.getViewport().getWorldWidth() / 5 * 4).padBottom(50 / PufPufGame.RESOLUTION_TYPE);

        TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_3);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();
                PufPufGame.getInstance().loadStoryLevel(level);
            }
        });
        closeButton.setStyle(bStyle);

        dialog.button(closeButton);

        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);

        dialog.show(stage);
        dialog.pack();
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2);
    }

    /**
     * Intro for a network or editor level. resolutionType 0 picks the T_1 and T_0 fonts; any other
     * value picks T_3 and T_2.
     */
    public static void showLevelTutorialDialogNetwork(Stage stage, String title, String body, final LevelData levelData, final NetworkLevel networkLevel, final int resolutionType) {
        final Dialog dialog = new Dialog("", PufPufGame.getInstance().getAssetProvider().getSkin1());

        Label labelInfo = new Label(title, PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle = new Label.LabelStyle(labelInfo.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(resolutionType == 0 ? EFontType.T_1 : EFontType.T_3);
        lStyle.fontColor = Color.YELLOW;
        labelInfo.setStyle(lStyle);
        labelInfo.setAlignment(Align.center);
        labelInfo.setWrap(true);

        dialog.getContentTable().add(labelInfo).width(stage.getViewport().getWorldWidth() / 5 * 4);

        dialog.getContentTable().row();

        Label labelInfo2 = new Label(body, PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle2 = new Label.LabelStyle(labelInfo.getStyle());
        lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(resolutionType == 0 ? EFontType.T_0 : EFontType.T_2);
        lStyle2.fontColor = Color.WHITE;
        labelInfo2.setStyle(lStyle2);
        labelInfo2.setAlignment(Align.center);
        labelInfo2.setWrap(true);

        dialog.getContentTable().add(labelInfo2).width(stage.getViewport().getWorldWidth() / 5 * 4).padBottom(20 / PufPufGame.RESOLUTION_TYPE);

        TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(resolutionType == 0 ? EFontType.T_1 : EFontType.T_3);
        // OK hands on to showPlayerModificationDialogDialog, which either lists the player changes
        // or starts the level at once.
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPlayerModificationDialogDialog(stage, levelData, networkLevel);
            }
        });
        closeButton.setStyle(bStyle);

        dialog.button(closeButton);

        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);

        dialog.show(stage);
        dialog.pack();
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2);
    }

    /**
     * Same two-page flow as the network tutorial, with T_3 and T_2 fonts, its own step field and
     * the skill tree shown flag. It does nothing when the stage is null.
     */
    public static void startSkilltreeTutorial(final Stage stage) {
        if(stage == null) {
            return;
        }

        skilltreeTutorialStep = ESkilltreeTutorialStep.Step1;

        final Dialog dialog = new Dialog(ChangeableText.getText("SKILL_TREE_TUTORIAL_STEP_1_TITLE"), PufPufGame.getInstance().getAssetProvider().getSkin1());

        final Label labelInfo = new Label(ChangeableText.getText("SKILL_TREE_TUTORIAL_STEP_1_TITLE"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle = new Label.LabelStyle(labelInfo.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_3);
        lStyle.fontColor = Color.YELLOW;
        labelInfo.setStyle(lStyle);
        labelInfo.setAlignment(Align.center);
        labelInfo.setWrap(true);

        dialog.getContentTable().add(labelInfo).width(stage.getViewport().getWorldWidth() / 5 * 4);

        dialog.getContentTable().row();

        final Label labelInfo2 = new Label(ChangeableText.getText("SKILL_TREE_TUTORIAL_STEP_1_TEXT"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle2 = new Label.LabelStyle(labelInfo.getStyle());
        lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_2);
        lStyle2.fontColor = Color.WHITE;
        labelInfo2.setStyle(lStyle2);
        labelInfo2.setAlignment(Align.center);
        labelInfo2.setWrap(true);

        dialog.getContentTable().add(labelInfo2).width(stage.getViewport().getWorldWidth() / 5 * 4).row();

        TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_3);
        closeButton.setVisible(false);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reset before the sound so the tutorial counts as finished; the dialog closes
                // through dialog.button.
                skilltreeTutorialStep = ESkilltreeTutorialStep.None;
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();

                PreferenceStore.setSkillTreeTutorialShown(true);
            }
        });

        final TextButton continueButton = new TextButton(ChangeableText.getText("EDITOR_MENU_CONTINUE"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();

                // Only Step1 advances; it swaps Continue for Close on page 2.
                switch (skilltreeTutorialStep) {
                    case Step1: {
                        dialog.getTitleLabel().setText(ChangeableText.getText("SKILL_TREE_TUTORIAL_STEP_2_TITLE"));
                        labelInfo.setText(ChangeableText.getText("SKILL_TREE_TUTORIAL_STEP_2_TITLE"));
                        labelInfo2.setText(ChangeableText.getText("SKILL_TREE_TUTORIAL_STEP_2_TEXT"));

                        skilltreeTutorialStep = ESkilltreeTutorialStep.Step2;

                        continueButton.setVisible(false);
                        continueButton.remove();

                        dialog.button(closeButton);
                        closeButton.setVisible(true);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        continueButton.setStyle(bStyle);
        dialog.getButtonTable().add(continueButton);

        closeButton.setStyle(bStyle);

        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);
        // pack runs before show, and the final position is again 20 units below centre.
        dialog.pack();

        dialog.show(stage);
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2 - 20f);
    }

    /**
     * Coin shop showing the current balance, four coin packages and Close, plus an optional
     * rewarded video and an optional premium upgrade. resolutionType 0 picks the smaller sizes,
     * for example padding 10 instead of 20 and button width 480 instead of 960, each divided by
     * RESOLUTION_TYPE.
     */
    public static void showPurchaseDialog(final Stage stage, final int resolutionType) {
        // The special sound plays as soon as the shop is asked for, before the dialog is built.
        PufPufGame.getInstance().getAssetProvider().playButtonClickedSpecial2Effects();

        final Dialog dialog  = new Dialog("", PufPufGame.getInstance().getAssetProvider().getSkin1());

        // A new label replaces the static one each time, so updatePlayerCoins always targets the
        // latest shop dialog.
        playerCoinLabel = new Label(ChangeableText.getText("STORE_YOU_HAVE_COINS", String.valueOf(PufPufGame.getInstance().getPlayerData().getCoins())),
                PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle = new Label.LabelStyle(playerCoinLabel.getStyle());
        Label.LabelStyle lStyle2 = new Label.LabelStyle(playerCoinLabel.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(resolutionType == 0 ? EFontType.T_2 : EFontType.T_4);
        lStyle.fontColor = Color.YELLOW;
        lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(resolutionType == 0 ? EFontType.T_1 : EFontType.T_3);

        float paddingInfo = resolutionType == 0 ? 10 / PufPufGame.RESOLUTION_TYPE : 20 / PufPufGame.RESOLUTION_TYPE;

        playerCoinLabel.setStyle(lStyle);
        playerCoinLabel.setAlignment(Align.center);
        playerCoinLabel.setWrap(true);

        dialog.getContentTable().add(playerCoinLabel)
                .colspan(1)
                .width(stage.getViewport().getWorldWidth() / 5 * 3)
                .padBottom(paddingInfo).row();

        // Prices are plain strings fed into the text templates; no numeric value is read from
        // them.
        String price1 = "   1500";
        String price2 = "10000";
        String price3 = "25000";
        String price4 = "40000";

        String text1 = String.valueOf(price1) + ChangeableText.getText("STORE_COINS");
        String text2 = String.valueOf(price2) + ChangeableText.getText("STORE_COINS");
        String text3 = String.valueOf(price3) + ChangeableText.getText("STORE_COINS");
        String text4 = String.valueOf(price4) + ChangeableText.getText("STORE_COINS");
        Label lProductA = new Label(text1, PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label lProductB = new Label(text2, PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label lProductC = new Label(text3, PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label lProductD = new Label(text4, PufPufGame.getInstance().getAssetProvider().getSkin1());

        lProductA.setStyle(lStyle2);
        lProductB.setStyle(lStyle2);
        lProductC.setStyle(lStyle2);
        lProductD.setStyle(lStyle2);

        // STORE_BUY_COINS takes the coin text and a second value, here "  1", with its spaces kept
        // as part of the text.
        TextButton bBuyA = new TextButton(ChangeableText.getText("STORE_BUY_COINS", String.valueOf(price1), String.valueOf("  1")),
                PufPufGame.getInstance().getAssetProvider().getSkin2());
        TextButton.TextButtonStyle bStyle2 = new TextButton.TextButtonStyle(bBuyA.getStyle());
        bStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(resolutionType == 0 ? EFontType.T_1 : EFontType.T_3);
        bBuyA.setStyle(bStyle2);

        bBuyA.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedSpecialEffects();
                // Each package button only starts the purchase with its product id; no coins are
                // added in this class.
                PufPufGame.getInstance().initBuyingProcess("package_coins_a");
            }
        });

        TextButton bBuyB = new TextButton(ChangeableText.getText("STORE_BUY_COINS", String.valueOf(price2), String.valueOf("  5")),
                PufPufGame.getInstance().getAssetProvider().getSkin2());
        bBuyB.setStyle(bStyle2);

        bBuyB.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedSpecialEffects();
                PufPufGame.getInstance().initBuyingProcess("package_coins_b");
            }
        });

        TextButton bBuyC = new TextButton(ChangeableText.getText("STORE_BUY_COINS", String.valueOf(price3), String.valueOf("10")),
                PufPufGame.getInstance().getAssetProvider().getSkin2());
        bBuyC.setStyle(bStyle2);

        bBuyC.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedSpecialEffects();
                PufPufGame.getInstance().initBuyingProcess("package_coins_c");
            }
        });

        TextButton bBuyD = new TextButton(ChangeableText.getText("STORE_BUY_COINS", String.valueOf(price4), String.valueOf("15")),
                PufPufGame.getInstance().getAssetProvider().getSkin2());
        bBuyD.setStyle(bStyle2);

        bBuyD.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedSpecialEffects();
                PufPufGame.getInstance().initBuyingProcess("package_coins_d");
            }
        });

        final TextButton buttonUpgradeGame = new TextButton(ChangeableText.getText("LevelScreen_Upgrade_Game"), PufPufGame.getInstance().getAssetProvider().getSkin2(), "default");
        buttonUpgradeGame.setStyle(bStyle2);
        buttonUpgradeGame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedSpecialEffects();
                // This dialog hides itself before the premium purchase starts, since the button is
                // added straight to the table rather than through dialog.button.
                dialog.hide();
                PufPufGame.getInstance().initBuyingProcess("premium");
            }
        });

        final TextButton buttonWatchAdd = new TextButton(ChangeableText.getText("LevelScreen_Watch_Add"), PufPufGame.getInstance().getAssetProvider().getSkin1(), "default");
        buttonWatchAdd.setStyle(bStyle2);
        buttonWatchAdd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedSpecialEffects();
                // Hides the shop, then requests the video with argument 0.
                dialog.hide();
                PufPufGame.getInstance().requestVideoAdvertisment(0);
            }
        });

        final TextButton closeButton = new TextButton(ChangeableText.getText("LevelScreen_Close"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        // Close is also added straight to the button table, so it needs its own hide call.
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();
                dialog.hide();
            }
        });
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(resolutionType == 0 ? EFontType.T_1 : EFontType.T_3);
        closeButton.setStyle(bStyle);

        float padding = resolutionType == 0 ? 10 / PufPufGame.RESOLUTION_TYPE : 20 / PufPufGame.RESOLUTION_TYPE;
        float padding2 = resolutionType == 0 ? 50 / PufPufGame.RESOLUTION_TYPE : 100 / PufPufGame.RESOLUTION_TYPE;

        // Column 1 of the content table is pinned to the padding width, with no fill and no
        // expand.
        dialog.getContentTable().columnDefaults(1).minWidth(padding);
        dialog.getContentTable().columnDefaults(1).maxWidth(padding);
        dialog.getContentTable().columnDefaults(1).fill(false);
        dialog.getContentTable().columnDefaults(1).expand(false, false);

        // Example: resolutionType 1 with RESOLUTION_TYPE 2 gives buttons 960 / 2 = 480 wide.
        float buttonWidth = resolutionType == 0 ? 480 / PufPufGame.RESOLUTION_TYPE : 960 / PufPufGame.RESOLUTION_TYPE;

        dialog.getContentTable().add(bBuyA).align(Align.center).width(buttonWidth).row();
        dialog.getContentTable().add(bBuyB).align(Align.center).width(buttonWidth).row();
        dialog.getContentTable().add(bBuyC).align(Align.center).width(buttonWidth).row();
        // A larger gap under the last package separates the packages from the button row.
        dialog.getContentTable().add(bBuyD).align(Align.center).width(buttonWidth).padBottom(padding2).row();

        dialog.getButtonTable().add(closeButton).row();

        // The video button is added only if isV4VCAdReady reports true while the dialog is built;
        // it is not added later if an ad becomes ready afterwards.
        if(PufPufGame.getInstance().isV4VCAdReady()) {
            dialog.getButtonTable().add(buttonWatchAdd).row();
        }

        // The upgrade offer is left out once premium has been bought.
        if(!PufPufGame.getInstance().getPremiumBought()) {
            dialog.getButtonTable().add(buttonUpgradeGame).row();
        }

        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);
        dialog.show(stage);
        dialog.pack();
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2);
    }

    public static void startHeroesTutorial(final Stage stage) {
        if(stage == null) {
            return;
        }

        heroesTutorialStep = EHeroesTutorialStep.Step1;

        final Dialog dialog = new Dialog(ChangeableText.getText("HEROES_TUTORIAL_STEP_1_TITLE"), PufPufGame.getInstance().getAssetProvider().getSkin1());

        final Label labelInfo = new Label(ChangeableText.getText("HEROES_TUTORIAL_STEP_1_TITLE"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle = new Label.LabelStyle(labelInfo.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_3);
        lStyle.fontColor = Color.YELLOW;
        labelInfo.setStyle(lStyle);
        labelInfo.setAlignment(Align.center);
        labelInfo.setWrap(true);

        dialog.getContentTable().add(labelInfo).width(stage.getViewport().getWorldWidth() / 5 * 4);

        dialog.getContentTable().row();

        final Label labelInfo2 = new Label(ChangeableText.getText("HEROES_TUTORIAL_STEP_1_TEXT"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle2 = new Label.LabelStyle(labelInfo.getStyle());
        lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_2);
        lStyle2.fontColor = Color.WHITE;
        labelInfo2.setStyle(lStyle2);
        labelInfo2.setAlignment(Align.center);
        labelInfo2.setWrap(true);

        dialog.getContentTable().add(labelInfo2).width(stage.getViewport().getWorldWidth() / 5 * 4).row();

        TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_3);
        closeButton.setVisible(false);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                heroesTutorialStep = EHeroesTutorialStep.None;
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();

                PreferenceStore.setHeroesTutorialShown(true);
            }
        });

        final TextButton continueButton = new TextButton(ChangeableText.getText("EDITOR_MENU_CONTINUE"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();

                switch (heroesTutorialStep) {
                    case Step1: {
                        dialog.getTitleLabel().setText(ChangeableText.getText("HEROES_TUTORIAL_STEP_2_TITLE"));
                        labelInfo.setText(ChangeableText.getText("HEROES_TUTORIAL_STEP_2_TITLE"));
                        labelInfo2.setText(ChangeableText.getText("HEROES_TUTORIAL_STEP_2_TEXT"));

                        heroesTutorialStep = EHeroesTutorialStep.Step2;

                        continueButton.setVisible(false);
                        continueButton.remove();

                        dialog.button(closeButton);
                        closeButton.setVisible(true);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        continueButton.setStyle(bStyle);
        dialog.getButtonTable().add(continueButton);

        closeButton.setStyle(bStyle);

        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);

        dialog.pack();
        dialog.show(stage);
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2 - 20f);
    }

    /**
     * Same layout as the two-line info dialog, but OK also opens the purchase dialog, passing
     * resolutionType through.
     */
    public static void showDialogWithShop(final Stage stage, String line1, String line2, Color line2Color, final int resolutionType) {
        Dialog dialog = new Dialog("", PufPufGame.getInstance().getAssetProvider().getSkin1());

        Label labelInfo = new Label(line1, PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle = new Label.LabelStyle(labelInfo.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_2);
        labelInfo.setStyle(lStyle);
        labelInfo.setAlignment(Align.center);
        labelInfo.setWrap(true);

        dialog.getContentTable().add(labelInfo).width(stage.getViewport().getWorldWidth() / 5 * 4);

        if(line2 != null) {
            dialog.getContentTable().row();

            Label labelInfo2 = new Label(line2, PufPufGame.getInstance().getAssetProvider().getSkin1());
            Label.LabelStyle lStyle2 = new Label.LabelStyle(labelInfo.getStyle());
            lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
            lStyle2.fontColor = line2Color;
            labelInfo2.setStyle(lStyle2);
            labelInfo2.setAlignment(Align.center);
            labelInfo2.setWrap(true);

            dialog.getContentTable().add(labelInfo2).width(stage.getViewport().getWorldWidth() / 5 * 4);
        }

        TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
        closeButton.setStyle(bStyle);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();
                // dialog.button already hides this prompt, and the purchase dialog then opens on
                // the same stage.
                showPurchaseDialog(stage, resolutionType);
            }
        });

        dialog.button(closeButton);
        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);
        dialog.show(stage);
        dialog.pack();
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2);
    }

    /**
     * Refreshes the latest shop's balance line from the player data's balance at call time. It
     * does nothing while no shop has been opened yet.
     */
    public static void updatePlayerCoins(final int coins) {
        if(playerCoinLabel != null) {
            playerCoinLabel.setText(ChangeableText.getText("STORE_YOU_HAVE_COINS", String.valueOf(PufPufGame.getInstance().getPlayerData().getCoins())));
        }
    }

    /**
     * Language prompt with a flag that switches the language and a plain OK button.
     */
    public static void showLanguageQuestionDialog(Stage stage) {
        final Dialog dialog = new Dialog("", PufPufGame.getInstance().getAssetProvider().getSkin1());

        // Modal, so input does not reach the actors behind the dialog while it is open.
        dialog.setModal(true);

        Label labelInfo = new Label(ChangeableText.getText("LANGUAGE_QUESTION_TITLE"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle = new Label.LabelStyle(labelInfo.getStyle());
        lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_4);
        lStyle.fontColor = Color.YELLOW;
        labelInfo.setStyle(lStyle);
        labelInfo.setAlignment(Align.center);
        labelInfo.setWrap(true);

        dialog.getContentTable().add(labelInfo).width(stage.getViewport().getWorldWidth() / 5 * 4);
        dialog.getContentTable().row();

        Label labelInfo2 = new Label(ChangeableText.getText("LANGUAGE_QUESTION_TEXT"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        Label.LabelStyle lStyle2 = new Label.LabelStyle(labelInfo.getStyle());
        lStyle2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_3);
        lStyle2.fontColor = Color.WHITE;
        labelInfo2.setStyle(lStyle2);
        labelInfo2.setAlignment(Align.center);
        labelInfo2.setWrap(true);

        dialog.getContentTable().add(labelInfo2).width(stage.getViewport().getWorldWidth() / 5 * 4).row();

        LanguageFlagActor flag = new LanguageFlagActor(PufPufGame.getInstance());

        flag.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();

                // Each flag click moves one language on: English to German, German to French,
                // French to English, and any other language to German. For example, a French
                // locale sets English.
                Locale locale = PreferenceStore.getLanguageLocale();

                if (locale.getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
                    ChangeableText.setLanguage(Locale.GERMAN.getLanguage());
                } else if (locale.getLanguage().equalsIgnoreCase(Locale.GERMAN.getLanguage())) {
                    ChangeableText.setLanguage(Locale.FRENCH.getLanguage());
                } else if (locale.getLanguage().equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
                    ChangeableText.setLanguage(Locale.ENGLISH.getLanguage());
                } else {
                    ChangeableText.setLanguage(Locale.GERMAN.getLanguage());
                }

                // The labels in this dialog are built once, so a new screen is opened to show the
                // new language; the splash screen is given SHOW_LANGUAGE_DIALOG.
                PufPufGame.getInstance().setScreen(new SplashScreen(PufPufGame.getInstance(), EAction.SHOW_LANGUAGE_DIALOG));
            }
        });

        TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
        bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_4);
        closeButton.setStyle(bStyle);

        // The flag sits in the content table with 50 units of padding, divided by RESOLUTION_TYPE.
        dialog.getContentTable().add(flag).pad(50 / PufPufGame.RESOLUTION_TYPE);
        // OK only closes the dialog; the language stays at whatever the flag clicks last set.
        dialog.button(closeButton);
        dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);

        dialog.show(stage);
        dialog.pack();
        dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2);
    }

    /**
     * Before an editor or network level starts, lists the player changes the level makes and
     * starts it from OK. Without such changes, or without a stage, the level starts at once.
     */
    public static void showPlayerModificationDialogDialog(Stage stage, final LevelData levelData, final NetworkLevel networkLevel) {
        // The dialog needs level data with a non-default modification and a non-null stage; every
        // other case, including null levelData, goes to the else branch.
        if(levelData != null && levelData.getModification() != null &&
           !levelData.getModification().isDefault() && stage != null) {

            final Dialog dialog = new Dialog("", PufPufGame.getInstance().getAssetProvider().getSkin1());

            Label labelTitle = new Label(ChangeableText.getText("EDITOR_PLAYER_CONFIG_TITLE"), PufPufGame.getInstance().getAssetProvider().getSkin1());
            Label.LabelStyle lStyle = new Label.LabelStyle(labelTitle.getStyle());
            lStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
            lStyle.fontColor = Color.WHITE;

            // lStyle is for the value rows in white T_1, and lStyleTitle is for the heading in
            // yellow T_2.
            Label.LabelStyle lStyleTitle = new Label.LabelStyle(labelTitle.getStyle());
            lStyleTitle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_2);
            lStyleTitle.fontColor = Color.YELLOW;

            labelTitle.setStyle(lStyleTitle);
            labelTitle.setAlignment(Align.center);
            labelTitle.setWrap(true);

            // The heading spans both columns; each row below has its name on the left and its
            // value on the right.
            dialog.getContentTable().add(labelTitle).colspan(2).width(300 / PufPufGame.RESOLUTION_TYPE).row();

            // Negative values are left out. For example, health 3 with energy -1 shows a health
            // row only.
            if(levelData.getModification().getHealth() >= 0) {
                // Table.add with a String builds a Label from the table's skin, and its style is
                // then replaced by lStyle.
                dialog.getContentTable().add(ChangeableText.getText("EDITOR_PLAYER_CONFIG_HEALTH")).left().getActor().setStyle(lStyle);

                dialog.getContentTable().add(String.valueOf(levelData.getModification().getHealth())).getActor().setStyle(lStyle);
                dialog.getContentTable().row();
            }

            if(levelData.getModification().getEnergy() >= 0) {
                dialog.getContentTable().add(ChangeableText.getText("EDITOR_PLAYER_CONFIG_ENERGY")).left().getActor().setStyle(lStyle);

                dialog.getContentTable().add(String.valueOf(levelData.getModification().getEnergy())).getActor().setStyle(lStyle);
                dialog.getContentTable().row();
            }

            if(levelData.getModification().getCollisionCount() >= 0) {
                dialog.getContentTable().add(ChangeableText.getText("EDITOR_PLAYER_CONFIG_COLLISION")).left().getActor().setStyle(lStyle);

                dialog.getContentTable().add(String.valueOf(levelData.getModification().getCollisionCount())).getActor().setStyle(lStyle);
                dialog.getContentTable().row();
            }

            // The skill row appears only for a set skill other than DEFAULT, and its text comes
            // from the skill's toString.
            if(levelData.getModification().getSkill() != null &&
               levelData.getModification().getSkill() != ESkills.DEFAULT) {
                dialog.getContentTable().add(ChangeableText.getText("ACTIVE_SKILL_ABILITY")).left().getActor().setStyle(lStyle);

                dialog.getContentTable().add(levelData.getModification().getSkill().toString()).getActor().setStyle(lStyle);
                dialog.getContentTable().row();
            }

            TextButton closeButton = new TextButton(ChangeableText.getText("EDITOR_MENU_OKAY"), PufPufGame.getInstance().getAssetProvider().getSkin1());
            TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(closeButton.getStyle());
            bStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_1);
            closeButton.setStyle(bStyle);
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    PufPufGame.getInstance().getAssetProvider().playButtonClickedEffects();

                    // The level is loaded before its screen is created and switched to.
                    PufPufGame.getInstance().loadEditorLevel(levelData, networkLevel, false);
                    PufPufGame.getInstance().setGameScreen(new EditorLevelScreen(PufPufGame.getInstance(), levelData, networkLevel));
                    PufPufGame.getInstance().setGameScreen();
                }
            });

            dialog.button(closeButton);
            dialog.getButtonTable().padBottom(6 / PufPufGame.RESOLUTION_TYPE);

            dialog.show(stage);
            dialog.pack();

            dialog.setPosition(stage.getViewport().getWorldWidth() / 2 - dialog.getWidth() / 2,
                    stage.getViewport().getWorldHeight() / 2 - dialog.getHeight() / 2);
        } else {
            // Without the dialog, the screen is created and switched to directly, without a
            // loadEditorLevel call.
            PufPufGame.getInstance().setGameScreen(new EditorLevelScreen(PufPufGame.getInstance(), levelData, networkLevel));
            PufPufGame.getInstance().setGameScreen();
        }
    }
}
