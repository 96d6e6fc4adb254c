#!/usr/bin/env python3
"""Trims a library's R.java to the symbols its AAR's R.txt lists (the rest are the app's and
other libraries' resources, which that library never reads). Usage: trim-r.py R.java R.txt"""
import re, sys

java, txt = sys.argv[1], sys.argv[2]
keep = set()
for line in open(txt):
    parts = line.split()
    if len(parts) >= 3:
        keep.add((parts[1], parts[2]))
out, pending, kind, skipping, comment = [], [], None, False, False
field = re.compile(r'\s*public static final int(\[\])? (\w+)\s*=')
for line in open(java):
    if skipping:
        skipping = not line.rstrip().endswith('};')
        continue
    m = re.match(r'\s*public static final class (\w+) \{', line)
    if m:
        kind = m.group(1)
    stripped = line.strip()
    if comment or stripped.startswith('/**'):
        pending.append(line)
        comment = not stripped.endswith('*/')
        continue
    if stripped.startswith('@'):
        pending.append(line)
        continue
    m = field.match(line)
    if m and kind:
        if (kind, m.group(2)) not in keep:
            pending = []
            skipping = bool(m.group(1)) and not line.rstrip().endswith('};')
            continue
    out.extend(pending)
    pending = []
    out.append(line)
open(java, 'w').writelines(out)
