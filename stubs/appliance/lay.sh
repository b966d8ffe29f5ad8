#!/bin/sh
# Stand-in for the appliance's own files: lays default.json, compact_log.sh and the two logs at their paths.
set -e
here=$(dirname "$0")
config=/root/CalratroLinuxAppliance/CalratroReactClient/assets/config
mkdir -p /root/BaseDati/etc /root/BaseDati/temp /root/IncStorage/log /root/MyShelterAppliance "$config"
cp "$here/default.json" "$config/default.json"
install -m 755 "$here/compact_log.sh" /root/MyShelterAppliance/
touch /root/BaseDati/myshelter_srv.log /root/IncStorage/log/calratro_srv.log
