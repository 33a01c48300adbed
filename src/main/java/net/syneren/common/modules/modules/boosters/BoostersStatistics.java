/*
 * Counts how often each booster kind is activated and turns each count into a statistic point
 * tagged "Booster" with an "Activated" value. The counts live in one static map that every
 * instance shares, and the activate event handler feeds it. The constructor sets the inherited
 * upload delay to 59 seconds. resetStatisticValues empties the map, so counting starts again from
 * zero.
 */
package net.syneren.common.modules.modules.boosters;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.syneren.common.modules.modules.boosters.events.BoosterActivateEvent;
import net.syneren.common.modules.modules.boosters.objects.ActiveBooster;
import net.syneren.common.modules.modules.statistics.ModuleServerStatisticAbstract;
import net.syneren.common.modules.modules.statistics.data.StatisticPoint;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BoostersStatistics extends ModuleServerStatisticAbstract implements Listener {

	/**
	 * Keyed by the text from getBoosterName; each value counts activations since the last reset.
	 */
	public static Map<String, Long> boostersActivated = Maps.newHashMap();

	public BoostersStatistics() {
		this.delayBetweenUploads = TimeUnit.SECONDS.toMillis(59);
	}

	public static void addBooster(ActiveBooster booster) {
		if (booster != null) {
			String boosterName = getBoosterName(booster);
			Long current = boostersActivated.get(boosterName);
			if (current == null) {
				current = 0L;
			}

			// The pre-increment stores the new count: a first activation turns the absent entry
			// into 0, then stores 1.
			boostersActivated.put(boosterName, ++current);
		}
	}

	private static String getBoosterName(ActiveBooster booster) {
		// An active type named "A" and a type named "B" give the key "A B".
		return booster.getActiveType().getName() + " " + booster.getType().getName();
	}

	@EventHandler
	public void onActivate(BoosterActivateEvent e) {
		addBooster(e.getActiveBooster());
	}

	@Override
	public String getName() {
		return "BoostersStatistics";
	}

	@Override
	public List<StatisticPoint> getStatisticsPoints() {
		return getBoosterPoints();
	}

	private List<StatisticPoint> getBoosterPoints() {
		List<StatisticPoint> ret = new ArrayList<>();
		for (Map.Entry<String, Long> entry : boostersActivated.entrySet()) {
			StatisticPoint point = new StatisticPoint();
			point.addTag("Booster", entry.getKey());

			long activated = entry.getValue();
			// A count of zero still yields a point, but one that carries only its tag.
			if (activated > 0) {
				point.addValue("Activated", entry.getValue());
			}

			ret.add(point);
		}

		return ret;
	}

	@Override
	public void resetStatisticValues() {
		boostersActivated.clear();
	}
}
