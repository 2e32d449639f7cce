/*
 * Keeps a lock-guarded pool of 16 StructObject slots, created on first use, so NewData can hand
 * back a released instance of the same class before building a new one by reflection. Each pooled
 * object stores its slot in nAssociatedIndex, and RecyleData uses that index to mark it free
 * again. Objects the pool does not hold are destroyed on recycle. ClearNonUsedObject destroys and
 * empties every free slot. Init runs on each handout.
 */
package com.syronex.kernel.common;

public class StructObjectAlloc {

	private static Object lock = new Object();

	private static PoolSlot[] slots = null;

	private static class PoolSlot {
		public boolean inUse;
		public Class<?> type;
		public StructObject object;

		public PoolSlot() {
			this.inUse = false;
			this.type = null;
			this.object = null;
		}
	}

	static StructObject acquireFromPool(Class<?> type) {
		StructObject result = null;
		synchronized (lock) {
			if (slots == null) {
				slots = new PoolSlot[16];
				for (int i = 0; i < slots.length; i++) {
					slots[i] = new PoolSlot();
				}
			}

			for (int i = 0; i < slots.length; i++) {
				// Class identity is compared with ==, and empty slots carry a null type, so only a
				// filled, free slot of exactly this class matches.
				if (slots[i].type == type && !slots[i].inUse) {
					slots[i].inUse = true;
					result = slots[i].object;
					break;
				}
			}
		}
		return result;
	}

	public static StructObject NewData(Class<?> type) {
		StructObject result = acquireFromPool(type);
		if (result == null) {
			try {
				result = (StructObject) type.newInstance();
				synchronized (lock) {
					int nUseIndex = -1;
					// slots is non-null here because acquireFromPool always creates the array
					// first.
					for (int i = 0; i < slots.length; i++) {
						if (slots[i].object == null) {
							slots[i].inUse = true;
							slots[i].type = result.getClass();
							slots[i].object = result;
							result.nAssociatedIndex = i;
							nUseIndex = i;
							break;
						}
					}

					// pool is full: evict the oldest slot and append the new object at the end
					if (nUseIndex < 0) {
						// Only a free object is destroyed; an in-use one just leaves the pool, and
						// its later RecyleData finds a mismatched slot and destroys it.
						if (!slots[0].inUse)
							slots[0].object.Destroy();
						slots[0].inUse = false;
						slots[0].type = null;
						slots[0].object = null;

						// Shifts each entry down one and rewrites its nAssociatedIndex (slot 5
						// becomes 4), so RecyleData lookups stay valid and the last slot is freed.
						for (int i = 0; i < slots.length - 1; i++) {
							slots[i].inUse = slots[i + 1].inUse;
							slots[i].type = slots[i + 1].type;
							slots[i].object = slots[i + 1].object;
							slots[i].object.nAssociatedIndex = i;
						}

						slots[slots.length - 1].inUse = true;
						slots[slots.length - 1].type = result.getClass();
						slots[slots.length - 1].object = result;
						result.nAssociatedIndex = slots.length - 1;
					}
				}

			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		result.Init();
		return result;
	}

	public static void RecyleData(StructObject obj) {

		if (obj != null) {
			int nAssociatedIndex = -1;
			Class<?> type = obj.getClass();

			synchronized (lock) {
				// The object must still sit in the slot its index names; this rejects objects
				// evicted from the pool.
				if (slots != null && obj.nAssociatedIndex >= 0
						&& obj.nAssociatedIndex < slots.length
						&& slots[obj.nAssociatedIndex].object == obj
						&& slots[obj.nAssociatedIndex].type == type) {
					nAssociatedIndex = obj.nAssociatedIndex;
					slots[obj.nAssociatedIndex].inUse = false;
				} else {
					nAssociatedIndex = -1;
				}
			}

			// Objects the pool no longer tracks are destroyed immediately instead of kept.
			if (nAssociatedIndex < 0) {
				obj.Destroy();
			}
		}
	}

	public static void ClearNonUsedObject() {
		synchronized (lock) {
			if (slots != null) {
				for (int i = 0; i < slots.length; i++) {
					if (!slots[i].inUse && slots[i].object != null) {
						slots[i].object.Destroy();
						slots[i].inUse = false;
						slots[i].type = null;
						slots[i].object = null;
					}
				}
			}
		}
	}
}
