package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SINetwork;

import com.pelbetia.astro.INetworkDataPtr;
import com.pelbetia.flavor.tables.Descriptor2;
import com.pelbetia.flavor.tables.NetworkInformationTable;

/**
 * A network of the SI base, with the descriptors of its NIT when built from one.
 */
public class NetworkImpl extends SIInformationBase implements SINetwork {

	private INetworkDataPtr network = null;

	public NetworkImpl(SIDatabaseImpl database, INetworkDataPtr network) {
		super(database, new Descriptor2[0]);
		this.network = network;
	}

	public NetworkImpl(SIDatabaseImpl database, INetworkDataPtr network, NetworkInformationTable nit) {
		super(database, nit.descriptors);
		this.network = network;
	}

	public int getNetworkID() {
		return network.getNetworkId();
	}

	public String getName() {
		return network.getNetworkName();
	}
}
