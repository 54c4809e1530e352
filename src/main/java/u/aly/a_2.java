/*
 * Tracks one keyed value and records each change. a() reads the current value from the subclass's
 * f() and normalizes it. When the value differs from the stored one, it passes the new value, the
 * current time and an incremented count to the record, then appends an entry to a history capped
 * at ten. The record and the history can be set directly or restored from a cache object.
 */
package u.aly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class a_2 {

	private final int a = 10;
	private final int b = 20;
	private final String c;
	private List<au> d;
	private aw e;

	public a_2(String key) {
		this.c = key;
	}

	public boolean a() {
		return this.g();
	}

	public String b() {
		return this.c;
	}

	public boolean c() {
		// The limit b is 20, so a record whose count reaches 21 makes this false.
		return this.e == null || this.e.j() <= this.b;
	}

	private boolean g() {
		boolean recordUpdated = false;
		aw rec = this.e;
		String oldValue = rec == null ? null : rec.c();
		long oldCount = (long) (rec == null ? 0 : rec.j());
		String newValue = this.a(this.f());
		if (newValue != null && !newValue.equals(oldValue)) {
			if (rec == null) {
				rec = new aw();
			}

			rec.a(newValue);
			rec.a(System.currentTimeMillis());
			oldCount = 1L + oldCount;
			rec.a((int) oldCount);
			au ver = new au();
			ver.a(this.c);
			ver.c(newValue);
			ver.b(oldValue);
			ver.a(rec.f());
			if (this.d == null) {
				this.d = new ArrayList(2);
			}

			this.d.add(ver);
			// Example: a tenth change leaves ten entries; an eleventh makes eleven, so the oldest
			// is dropped.
			if (this.d.size() > this.a) {
				this.d.remove(0);
			}

			this.e = rec;
			recordUpdated = true;
		}

		return recordUpdated;
	}

	public abstract String f();

	public aw d() {
		return this.e;
	}

	public void a(aw rec) {
		this.e = rec;
	}

	public List<au> e() {
		return this.d;
	}

	public void a(List<au> history) {
		this.d = history;
	}

	public String a(String value) {
		if (value != null) {
			String lower = value.trim();
			// Example: "  Unknown " and "0" become null, so they never count as a change, while "
			// abc " becomes "abc".
			if (lower.length() == 0
					|| "0".equals(lower)
					|| "unknown".equals(lower
							.toLowerCase(Locale.US))) {
				value = null;
			} else {
				value = lower;
			}
		}

		return value;
	}

	public void a(ay cache) {
		this.e = (aw) cache.d().get(this.c);
		List<au> items = cache.j();
		if (items != null && items.size() > 0) {
			if (this.d == null) {
				this.d = new ArrayList();
			}

			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				au item = (au) iterator.next();
				// Only entries whose key matches this one are appended, with no cap or duplicate
				// check here.
				if (this.c.equals(item.a)) {
					this.d.add(item);
				}
			}
		}

	}
}
