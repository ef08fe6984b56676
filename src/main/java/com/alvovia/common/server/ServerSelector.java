/*
 * Picks one server at random from a provider's list, with odds in proportion to each server's
 * weight, and can exclude failed servers by their UrlBuilder address. The constructor loads and
 * selects at once; markFailed excludes the current pick, a later select chooses among the rest,
 * and reset clears all exclusions.
 */
package com.alvovia.common.server;

import com.alvovia.common.storage.ServerInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ServerSelector<T extends ServerInfo> {
	
	private Random random;
	protected List<T> servers;
	protected T selected; 
	protected ServerListProvider source;
	protected Set<String> excluded;
	
	public ServerSelector(ServerListProvider source) {
		super();
		this.source = source;
		this.excluded = new HashSet<String>();
		this.random = new Random(System.currentTimeMillis());
		reload();
	}
	
	public final void reload() {
		servers = source.getServers();
		select();
	}
	
	public int weightOf(T serverInfo) {
		if (serverInfo == null) {
			return 0;
		} else {
			// Excluded servers weigh zero, so select never picks them.
			return excluded.contains(UrlBuilder.getAddress(serverInfo)) ? 0 : serverInfo.getWeight();
		}
	}
		
	public boolean select() {
		selected = null;
		int weightTotal = 0;
		for (T serverInfo : servers) {
			weightTotal += weightOf( serverInfo );
		}
		// When every weight is zero, including an empty list, selected stays null and the method
		// returns false.
		if (weightTotal > 0) {
			// weighted random pick among the servers that are not excluded
			int value = Math.abs( random.nextInt() ) % weightTotal;
			// position is the running weight sum; with weights 2, 0 and 3 (total 5), values 0 and
			// 1 pick the first server and 2 to 4 the third, since a zero weight never moves
			// position.
			int position = 0;
			for (T serverInfo : servers) {
				position += weightOf( serverInfo );
				if (value < position) {
					selected = serverInfo;
					break;
				}
			}
			return hasSelection();
		} else {
			return hasSelection();
		}
	}
	
	public void markFailed() {
		// Does not reselect: the failed server stays selected until select or reset(true) runs.
		T selectedCopy = getSelected();
		if (selectedCopy != null) {
			excluded.add( UrlBuilder.getAddress(selectedCopy) );
		}
	}
	
	public void reset(boolean doReselect) {
		excluded.clear();
		if(doReselect) {
			select();
		}
	}
			
	// convenience methods
	
	public boolean hasSelection() {
		return selected != null;
	}
	
	public String getSelectedIp() {
		return !hasSelection() ? null : selected.getIp();
	}
	
	public String getSelectedPort() {
		return !hasSelection() ? null : selected.getPort();		
	}
	
	public String getSelectedName() {
		return !hasSelection() ? null : selected.getName();		
	}
		
	// getters
	
	public T getSelected() {
		return selected;
	}

}
