/*
 * Passes booster activations over the Polar sync channel "BOOSTERS" as JSON holding the member's
 * display name and the serialized active booster. A local BoosterActivateEvent triggers send. Each
 * incoming message is deserialized and then, in a scheduled task, activated through
 * activateFromSync and added to the module's active boosters. register must be called first,
 * because it hooks both the event listener and the sync listener.
 */
package net.syneren.common.modules.modules.boosters;

import com.google.gson.JsonObject;

import net.syneren.common.Core;
import net.syneren.common.modules.modules.boosters.events.BoosterActivateEvent;
import net.syneren.common.modules.modules.boosters.objects.ActiveBooster;
import net.syneren.common.utils.gson.JsonBuilder;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BoosterPolarHook implements Listener {

    public static final String BOOSTERS = "BOOSTERS";

    public void register(BoostersManager module) {
        module.registerListener(this); // Just so we get the event

        Core.getPolar().registerSyncListener(BOOSTERS, message -> {
            JsonObject jsonObject = message.getData().getAsJsonObject();
            ActiveBooster activeBooster = ActiveBooster.deserialize(jsonObject.get("active"));
            // A message whose booster cannot be deserialized is dropped without activating
            // anything.
            if (activeBooster == null) return;

            String displayName = jsonObject.get("displayName").getAsString();

            // Activation and the list update run in a scheduler task rather than directly in the
            // sync callback.
            Core.getScheduler().runTask(() -> {
                activeBooster.getBooster().activateFromSync(module, activeBooster, displayName);

                module.getActiveBoosters().add(activeBooster);
            });
        });
    }

    public void send(BoosterMember member, ActiveBooster activeBooster) {
        // The display name is taken with true for replaceRankColor.
        JsonObject data = JsonBuilder.object().
                add("displayName", member.getDisplayName(true)).
                add("active", activeBooster).
                build();

        Core.getPolar().sendSyncMessage(BOOSTERS, data);
    }

    @EventHandler
    public void onBoosterActivate(BoosterActivateEvent event) {
        send(event.getMember(), event.getActiveBooster());
    }

}
