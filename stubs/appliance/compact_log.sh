#!/bin/sh
# Stand-in for the appliance's compact_log.sh: archives each log with gzip, then empties it.
for log in /root/BaseDati/myshelter_srv.log /root/IncStorage/log/calratro_srv.log; do
    [ -s "$log" ] || continue
    gzip -c "$log" > "$log.$(date +%Y%m%d%H%M%S).gz" && : > "$log"
done
